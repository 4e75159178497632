package com.belnovex.mobile

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityBookListTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theNoblessBestTabAsksForTheNoblessBestBooks() {
        api.answer("GET", "/", """{"status":1,"total_cnt":0,"page":1,"offset":25,"books":[]}""")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookList::class.java)
            .putExtra("main_tab_list_type", "type_best").putExtra("main_tab_list_selected", 1)
        Robolectric.buildActivity(ActivityBookList::class.java, intent).setup()
        StandInApi.awaitMain { api.requests.any { it.params["store"] == listOf("nobless") } }
        assertEquals(listOf("today"), api.requests.first { it.params["store"] == listOf("nobless") }.params["best"])
    }
}
