/*
 * Robolectric tests of the book tabs in ActivityBookList. The first test opens the best list at
 * selected tab 1 and expects a store=nobless request with best=today. The second puts a
 * BookListFragment for the premium buy list into the screen by hand and makes the page 2 request
 * fail once. It then checks that a second scroll to the end asks for page 2 again and adds its
 * book.
 */
package com.belnovex.mobile

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.booklist2.BookListFragment
import app.prefs.ApiRequests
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

    @Test
    fun aNextBoughtBooksPageThatFailedIsAskedForAgainOnTheNextScroll() {
        val book = """{"book_code":"7","subject":"Bought book"}"""
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":2,"offset":1,"books":[$book]}""", "store" to "premium", "page" to "1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookList::class.java).putExtra("main_tab_list_type", "type_buy")
        // Only create() runs here, so the fragment can be swapped in before start and resume.
        val controller = Robolectric.buildActivity(ActivityBookList::class.java, intent).create()
        // The buy tab, as the tab pager makes it for the buy list URL (the stand-in gives every list one URL).
        val list = BookListFragment().apply { arguments = bundleOf("listtype" to "type_buy", "pagerposition" to 0, "itemrequest" to ApiRequests.getBuyBookList(controller.get(), "premium")) }
        controller.get().initialized = true
        controller.get().supportFragmentManager.beginTransaction().replace(R.id.container_main, list).commitNow()
        controller.start().resume().visible()
        // Calls the list's scroll listener directly with a zero delta, standing in for a scroll
        // that reached the end.
        fun scrollToEnd() = list.scrollListener.onScrolled(list.recyclerView, 0, 0)
        // offset 1 and total_cnt 2 mean one book per page with one page left, so page 2 is the
        // next one asked for.
        StandInApi.awaitMain { list.adapter.itemCount == 1 && !list.isLoading }
        // the first ask for page 2 fails
        api.answer("GET", "/", """{"status":0}""", "store" to "premium", "page" to "2")
        scrollToEnd()
        // Waiting until isLoading is false makes sure the failure is handled before the retry
        // answer is registered.
        StandInApi.awaitMain { api.requests.any { it.params["page"] == listOf("2") } && !list.isLoading }
        api.answer("GET", "/", """{"status":1,"page":2,"total_cnt":2,"offset":1,"books":[$book]}""", "store" to "premium", "page" to "2")
        scrollToEnd()
        StandInApi.awaitMain { list.adapter.itemCount == 2 }
        assertEquals(2, list.adapter.itemCount)
        // The retry went out with page 2, not page 3, and the adapter grew from 1 to 2.
        assertEquals(listOf("2"), api.requests.last().params["page"])
    }
}
