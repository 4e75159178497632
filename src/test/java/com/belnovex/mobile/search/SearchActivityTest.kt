package com.belnovex.mobile.search

import com.belnovex.mobile.texts
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.booklist.BookListDatabase
import app.booklist.DatabaseHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import android.os.Looper
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    private fun recycler(v: View): RecyclerView? =
        if (v is RecyclerView) v else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { recycler(v.getChildAt(it)) } else null

    @Test
    fun recentKeywordsListTheSavedSearchesAndForgetADeletedOne() {
        val now = Date()
        DatabaseHelper.init(app)
        DatabaseHelper.open()!!.execSQL("INSERT INTO SearchLatestQueryList (_query, _date) VALUES (?, ?), (?, ?)",
            arrayOf<Any>("%EB%A7%88%EB%B2%95+%ED%95%99%EA%B5%90", SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now),
                "%EC%9A%A9%EC%82%AC", SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now)))
        DatabaseHelper.release()
        val activity = Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val list = recycler(activity.findViewById(R.id.fragment_content))!!
        assertFalse(list.isShown)
        activity.findViewById<View>(R.id.switch_save_keyword).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("용사", SimpleDateFormat("MM.dd", Locale.US).format(now), "마법 학교", SimpleDateFormat("MM.dd", Locale.US).format(now)), texts(list))

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llayout_delete).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(texts(list).contains("용사"))
        assertTrue(texts(list).contains("마법 학교"))
        assertEquals(1, BookListDatabase.countSearchQueries(activity))
    }
}
