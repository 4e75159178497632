/*
 * Robolectric tests of ActivityBookFavoriteUpdate, which lists subscribed favorites. openOn
 * answers the store=subscribe GET with the given books and waits until the list shows text. The
 * tests check the listing itself. They also check that favoriting a book adds it to a cached,
 * empty type_favorite list ordered by bookdate, and that recycled rows of both view types still
 * show a clickable heart. The last test checks that the next-chapter button of an e-book row asks
 * for sortno 2 and raises the Wi-Fi question instead of opening a viewer.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.adapter.FavoriteAdapter
import app.booklist.BookListDatabase
import app.net.HttpRequest
import app.net.HttpResponse2
import app.popup.PopupDialog
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityBookFavoriteUpdateTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /** Opens the screen on the subscribed favorites `books` (a JSON array), and returns its list once they are shown. */
    private fun openOn(books: String): RecyclerView {
        // total_cnt is derived from the array, so one book gives 1. page 1 and offset 25 describe
        // a single first page.
        api.answer("GET", "/", """{"status":1,"total_cnt":${JSONArray(books).length()},"page":1,"offset":25,"books":$books}""", "store" to "subscribe")
        val activity = Robolectric.buildActivity(ActivityBookFavoriteUpdate::class.java, Intent(app, ActivityBookFavoriteUpdate::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_contents)
        // Waits until the list shows any text, so rows are bound before a test touches them.
        StandInApi.awaitMain { texts(list).isNotEmpty() }
        return list
    }

    @Test
    fun theSubscribedFavoritesAreListed() {
        val list = openOn("""[{"book_code":"1001","subject":"별의 노래","writer_name":"김작가","cnt_chapter":"12"}]""")
        assertTrue(texts(list).contains("별의 노래"))
        assertEquals(listOf("subscribe"), api.requests.single().params()["store"])
    }

    @Test
    fun aBookFavoritedWhileTheNewFavoritesTabIsEmptyIsAddedToThatTab() {
        // Local builders for the cache rows: request adds each pair as a param, and response wraps
        // the given books in a 200 HttpResponse2 with total_cnt 0.
        fun request(vararg params: Pair<String, String>) = HttpRequest().apply { params.forEach { addParam(it.first, it.second) } }
        fun response(books: String) = HttpResponse2().apply { code = 200; body = """{"status":1,"total_cnt":0,"page":1,"offset":25,"books":$books}""" }
        val book = """{"book_code":"1001","subject":"별의 노래","writer_name":"김작가","cnt_chapter":"12"}"""
        // The book is cached in type_best, and an empty type_favorite list is cached under
        // newTab's params. The test passes only if the book's code ends up in that newTab row.
        BookListDatabase.insertBookList(app, "type_best", 0, request("store" to "all"), response("[$book]"))
        val newTab = request("store" to "", "class" to "", "orderby" to "bookdate")
        BookListDatabase.insertBookList(app, "type_favorite", 0, newTab, response("[]"))
        api.answer("POST", "/", """{"status":1,"favorite":true}""")
        val list = openOn("[$book]")
        list.getChildAt(0).findViewById<View>(R.id.llayout_item_bookinfo_favorite).performClick()
        // The row is read back with the same type, index 0 and newTab request that it was stored
        // under.
        StandInApi.awaitMain { BookListDatabase.loadBookList(app, "type_favorite", 0, newTab) != null }
        assertTrue(BookListDatabase.loadBookList(app, "type_favorite", 0, newTab)?.body.orEmpty().contains("\"book_code\":\"1001\""))
    }

    @Test
    fun aRecycledRowShowsTheHeartOfABookThatHasOne() {
        val list = openOn("""[{"book_code":"1001","subject":"별의 노래","cnt_chapter":"12"},{"book_code":"1002","subject":"달의 길","cnt_chapter":"3","heart_status":"N"}]""")
        val adapter = list.adapter as FavoriteAdapter
        // For each view type 0 and 1, one holder is bound to 1001, which has no heart_status, and
        // then reused for 1002, which has heart_status N. After the rebinding the heart must still
        // be visible and clickable.
        for (type in 0..1) {
            val holder = adapter.onCreateViewHolder(list, type)
            adapter.onBindViewHolder(holder, 0)
            adapter.onBindViewHolder(holder, 1)
            val heart = holder.itemView.findViewById<View>(R.id.llayout_festival_heart)
            assertEquals(View.VISIBLE, heart.visibility)
            assertTrue(heart.hasOnClickListeners())
        }
    }

    @Test
    fun theNextChapterButtonOfAnEbookRowAfterAPickAsksForTheEbookChapter() {
        api.answer("POST", "/", """{"status":1,"chapter":{"cid":"C2"}}""")
        val list = openOn("""[{"book_code":"1001","subject":"별의 노래","cnt_chapter":"12","is_ebook":true}]""")
        // the e-book answer asks before downloading off Wi-Fi; the favorite (bookmark) path would start the plain viewer instead
        val wifiQuestion = app.getString(R.string.not_using_wifi_message)
        // True only when the newest dialog is still showing and its window text contains the Wi-Fi
        // message.
        val asked = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { wifiQuestion in texts(it) } == true }
        list.getChildAt(0).findViewById<View>(R.id.tview_item_bookinfo_chapter_list).performClick()
        (ShadowDialog.getLatestDialog() as PopupDialog).yesButton!!.performClick()
        // Either a started activity or the Wi-Fi question ends the wait. If the question came up
        // after the pick, tapping no dismisses it so the next click starts clean.
        StandInApi.awaitMain { asked() || shadowOf(app).peekNextStartedActivity() != null }
        if (asked()) (ShadowDialog.getLatestDialog() as PopupDialog).noButton!!.performClick()
        list.getChildAt(0).findViewById<View>(R.id.tview_item_bookinfo_read_next).performClick()
        StandInApi.awaitMain { asked() || shadowOf(app).peekNextStartedActivity() != null }
        // No activity started and the Wi-Fi question shown mean the e-book path was taken. The
        // last request must carry sortno 2.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(asked())
        assertEquals(listOf("2"), api.requests.last().params()["sortno"])
    }
}
