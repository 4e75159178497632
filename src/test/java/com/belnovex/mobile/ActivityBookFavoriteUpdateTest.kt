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

    @Test
    fun aBookFavoritedWhileTheNewFavoritesTabIsEmptyIsAddedToThatTab() {
        fun request(vararg params: Pair<String, String>) = HttpRequest().apply { params.forEach { addParam(it.first, it.second) } }
        fun response(books: String) = HttpResponse2().apply { code = 200; body = """{"status":1,"total_cnt":0,"page":1,"offset":25,"books":$books}""" }
        val book = """{"book_code":"1001","subject":"별의 노래","writer_name":"김작가","cnt_chapter":"12"}"""
        BookListDatabase.insertBookList(app, "type_best", 0, request("store" to "all"), response("[$book]"))
        val newTab = request("store" to "", "class" to "", "orderby" to "bookdate")
        BookListDatabase.insertBookList(app, "type_favorite", 0, newTab, response("[]"))
        api.answer("GET", "/", """{"status":1,"total_cnt":1,"page":1,"offset":25,"books":[$book]}""", "store" to "subscribe")
        api.answer("POST", "/", """{"status":1,"favorite":true}""")
        val activity = Robolectric.buildActivity(ActivityBookFavoriteUpdate::class.java, Intent(app, ActivityBookFavoriteUpdate::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_contents)
        StandInApi.awaitMain { texts(list).isNotEmpty() }
        list.getChildAt(0).findViewById<View>(R.id.llayout_item_bookinfo_favorite).performClick()
        StandInApi.awaitMain { BookListDatabase.loadBookList(app, "type_favorite", 0, newTab) != null }
        assertTrue(BookListDatabase.loadBookList(app, "type_favorite", 0, newTab)?.body.orEmpty().contains("\"book_code\":\"1001\""))
    }

    @Test
    fun aRecycledRowShowsTheHeartOfABookThatHasOne() {
        api.answer("GET", "/", """{"status":1,"total_cnt":2,"page":1,"offset":25,"books":[
            {"book_code":"1001","subject":"별의 노래","cnt_chapter":"12"},{"book_code":"1002","subject":"달의 길","cnt_chapter":"3","heart_status":"N"}]}""", "store" to "subscribe")
        val activity = Robolectric.buildActivity(ActivityBookFavoriteUpdate::class.java, Intent(app, ActivityBookFavoriteUpdate::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_contents)
        StandInApi.awaitMain { (list.adapter?.itemCount ?: 0) > 1 }
        val adapter = list.adapter as FavoriteAdapter
        for (type in 0..1) {
            val holder = adapter.onCreateViewHolder(list, type)
            adapter.onBindViewHolder(holder, 0)
            adapter.onBindViewHolder(holder, 1)
            val heart = holder.itemView.findViewById<View>(R.id.llayout_festival_heart)
            assertEquals(View.VISIBLE, heart.visibility)
            assertTrue(heart.hasOnClickListeners())
        }
    }
}
