package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityBookFavoriteUpdateTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theSubscribedFavoritesAreListed() {
        api.answer("GET", "/", """{"status":1,"total_cnt":1,"page":1,"offset":25,"books":[
            {"book_code":"1001","subject":"별의 노래","writer_name":"김작가","cnt_chapter":"12"}]}""", "store" to "subscribe")
        val activity = Robolectric.buildActivity(ActivityBookFavoriteUpdate::class.java, Intent(app, ActivityBookFavoriteUpdate::class.java)).setup().get()
        val list = activity.findViewById<View>(R.id.review_contents)
        StandInApi.awaitMain { texts(list).isNotEmpty() }
        assertTrue(texts(list).contains("별의 노래"))
        assertEquals(listOf("subscribe"), api.requests.single().params()["store"])
    }
}
