/*
 * Exercises SearchActivity end to end: the recent-keyword list kept in the app database, keyword
 * searches and the books the server answers, and the similar books listed after an event book. It
 * also covers the trend tab's best and favorite-genre lists with paging, and how results hold up
 * through a second search, a pause and a recreate. Tests seed the database through DatabaseHelper
 * and preferences through PrefsHelper, register answers on api, then open the activity and either
 * idle the main looper for a fixed time or wait with awaitMain for the expected text. recycler and
 * find walk the view tree depth first. search returns a function, so each check reads the results
 * as they are at that moment.
 */
package com.belnovex.mobile.search

import com.belnovex.mobile.texts
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.booklist.BookListDatabase
import app.booklist.DatabaseHelper
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.ui.dialog.SearchPickerSheet
import com.google.android.material.tabs.TabLayout
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.cu.CUMainBookCover
import com.belnovex.mobile.search.fragment.SearchResultFragment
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * Depth first, returning the first RecyclerView met in child order, or null when there is
     * none.
     */
    private fun recycler(v: View): RecyclerView? =
        if (v is RecyclerView) v else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { recycler(v.getChildAt(it)) } else null

    /**
     * The same walk for any view class; isInstance also matches subclasses of the given type.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? =
        if (type.isInstance(v)) type.cast(v) else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) } else null

    /**
     * The 100 ms idle lets delayed start-up work on the main looper run before a test touches the
     * screen.
     */
    private fun open(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java))
        .setup().get().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Types the word and presses the keyboard's search key; returns the shown texts of the results. */
    private fun search(activity: SearchActivity, word: String): () -> List<String> {
        activity.findViewById<EditText>(R.id.etext_search_contents).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The lambda reads the result fragment's texts on each call, and yields an empty list
        // while that fragment's view is absent.
        return { activity.findViewById<View>(R.id.fragment_search_result)?.let { texts(it) } ?: emptyList() }
    }

    @Test
    fun recentKeywordsListTheSavedSearchesAndForgetADeletedOne() {
        val now = Date()
        DatabaseHelper.init(app)
        // Two rows with the same timestamp in yyyyMMddHHmmss form and the words in their stored
        // encoded form; release closes the connection before the activity opens its own.
        DatabaseHelper.open()!!.execSQL("INSERT INTO SearchLatestQueryList (_query, _date) VALUES (?, ?), (?, ?)",
            arrayOf<Any>("%EB%A7%88%EB%B2%95+%ED%95%99%EA%B5%90", SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now),
                "%EC%9A%A9%EC%82%AC", SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now)))
        DatabaseHelper.release()
        val activity = Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val list = recycler(activity.findViewById(R.id.fragment_content))!!
        // The recent list stays hidden until saving keywords is switched on.
        assertFalse(list.isShown)
        activity.findViewById<View>(R.id.switch_save_keyword).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Each row shows three texts: the word, its date as MM.dd, and Delete.
        assertEquals(listOf("용사", SimpleDateFormat("MM.dd", Locale.US).format(now), "Delete", "마법 학교", SimpleDateFormat("MM.dd", Locale.US).format(now), "Delete"), texts(list))

        // Deleting the first row removes it from both the list and the table, leaving one saved
        // query.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llayout_delete).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(texts(list).contains("용사"))
        assertTrue(texts(list).contains("마법 학교"))
        assertEquals(1, BookListDatabase.countSearchQueries(activity))

        // two searches reuse the deleted row; each row shows its own word
        for (word in listOf("Salt", "Harbor")) {
            search(activity, word)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        // Every third text is a row's word; the newest search, Harbor, comes first.
        assertEquals(listOf("Harbor", "Salt", "마법 학교"), texts(list).filterIndexed { i, _ -> i % 3 == 0 })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llayout_delete).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("Salt", "마법 학교"), texts(list).filterIndexed { i, _ -> i % 3 == 0 })
    }

    @Test
    @Config(qualifiers = "h4000dp") // the placeholder layouts stack every view; the result rows sit far down
    fun searchingAKeywordSendsItToTheServerAndListsTheBooksItAnswers() {
        api.answer("GET", "/v1/search/query_bc_v2.joa", """{"status":1,"page":1,"offset":25,"total_cnt":2,
            "search_total_cnt":{"keyword_cnt":{"all":2,"subject":2}},
            "books":[{"book_code":"101","subject":"마법 학교의 용사","writer_name":"작가A"},
                     {"book_code":"102","subject":"용사의 귀환","writer_name":"작가B"}]}""")
        val activity = Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val input = activity.findViewById<EditText>(R.id.etext_search_contents)
        input.setText("용사")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = { activity.findViewById<View>(R.id.fragment_search_result)?.let { texts(it) } ?: emptyList() }
        // Waiting for the second book's writer means both rows are bound.
        StandInApi.awaitMain { results().contains("작가B") }

        val request = api.requests.single { it.path() == "/v1/search/query_bc_v2.joa" }
        // The typed word goes to the server as the query parameter.
        assertEquals(listOf("용사"), request.params()["query"])
        // (2) is the result count from the answer, whose totals are both 2.
        assertTrue(results().containsAll(listOf("마법 학교의 용사", "작가A", "용사의 귀환", "작가B", "(2)")))
    }

    @Test
    @Config(qualifiers = "h4000dp")
    fun anEventBookInTheResultsIsFollowedByItsSimilarBooks() {
        api.answer("GET", "/v1/search/query_bc_v2.joa", """{"status":1,"page":1,"offset":25,"total_cnt":1,
            "event_books":[{"book_code":"301","subject":"이벤트 작품","writer_name":"작가E"}],
            "books":[{"book_code":"302","subject":"검색 작품","writer_name":"작가F"}]}""")
        api.answer("GET", "/v1/book/recommend_list_api.joa", """{"status":1,"page":1,"offset":25,"total_cnt":1,
            "books":[{"book_code":"401","subject":"비슷한 작품","writer_name":"작가G","is_nobleEvent":true,"is_nobleFreechapter":"3","cnt_chapter":5}]}""")
        // Covers are switched on so the rows lay out a CUMainBookCover, which the size check
        // finds.
        PrefsHelper.putBoolean(app, "bool_book_cover_display", true)
        val activity = open()
        val results = search(activity, "이벤트")
        StandInApi.awaitMain { results().contains("작가G") }
        // Similar books are asked for with the event book's code, 301, not the plain result's 302.
        assertEquals(listOf("301"), api.requests.single { it.path() == "/v1/book/recommend_list_api.joa" }.params()["book_code"])
        // 3화 comes from the similar book's is_nobleFreechapter of 3.
        assertTrue(results().containsAll(listOf("이벤트 작품", "비슷한 작품", "작가G", "3화", "검색 작품")))
        // the cover image fills the 96 x 150 dp the row gives its cover
        val cover = find(activity.findViewById(R.id.fragment_search_result), CUMainBookCover::class.java)!!
        assertEquals(listOf(cover.width, cover.height), listOf(cover.binding.cover.width, cover.binding.cover.height))

        // the next search's similar books reuse the rows; each shows its own book
        api.answer("GET", "/v1/search/query_bc_v2.joa", """{"status":1,"page":1,"offset":25,"total_cnt":0,
            "event_books":[{"book_code":"303","subject":"두번째 이벤트","writer_name":"작가H"}],"books":[]}""", "query" to "두번째")
        api.answer("GET", "/v1/book/recommend_list_api.joa", """{"status":1,"page":1,"offset":25,"total_cnt":1,
            "books":[{"book_code":"402","subject":"또 비슷한 작품","writer_name":"작가I"}]}""", "book_code" to "303")
        search(activity, "두번째")
        StandInApi.awaitMain { results().contains("작가I") }
        assertTrue(results().containsAll(listOf("두번째 이벤트", "또 비슷한 작품", "작가I")))
        // Nothing of the first similar book, neither its writer nor its 3화 badge, may remain in
        // the reused rows.
        assertFalse(results().contains("작가G") || results().contains("3화"))
    }

    @Test
    fun aSearchFromTheTrendTabIsSavedToTheRecentList() {
        DatabaseHelper.init(app)
        DatabaseHelper.open()!!.execSQL("DELETE FROM SearchLatestQueryList")
        DatabaseHelper.release()
        // Saving is switched on, so the search writes its word to the table.
        PrefsHelper.putBoolean(app, "search_save_keyword", true)
        val activity = open()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // The screen opens on the trend tab, index 1.
        assertEquals(1, tabs.selectedTabPosition)

        search(activity, "Salt")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(1, BookListDatabase.countSearchQueries(activity))

        // Back leaves the result screen; then the recent tab, index 0, must list the new word
        // first.
        activity.onBackPressed()
        tabs.getTabAt(0)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("Salt", texts(recycler(activity.findViewById(R.id.fragment_content))!!).first())
    }

    @Test
    @Config(qualifiers = "h4000dp")
    fun withNoSavedKeywordsTheTrendTabListsTodaysBestBooks() {
        DatabaseHelper.init(app)
        DatabaseHelper.open()!!.execSQL("DELETE FROM SearchLatestQueryList") // the app's database outlives earlier tests here
        DatabaseHelper.release()
        // An empty book list and one best book; with no saved keywords the trend tab asks for
        // today's best, first page.
        api.answer("GET", "/v1/book/list.joa", """{"status":1,"books":[]}""")
        api.answer("GET", "/v1/best/book.joa", """{"status":1,"page":1,"offset":25,"total_cnt":1,
            "books":[{"book_code":"201","subject":"오늘의 베스트","writer_name":"작가C"}]}""")
        val activity = Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java)).setup().get()
        val trend = { texts(activity.findViewById(R.id.fragment_content)) }
        StandInApi.awaitMain { trend().contains("작가C") }

        val request = api.requests.single { it.path() == "/v1/best/book.joa" }
        assertEquals(listOf("today"), request.params()["best"])
        assertEquals(listOf("1"), request.params()["page"])
        assertTrue(trend().containsAll(listOf("선호장르 투데이 베스트", "오늘의 베스트", "작가C")))
    }

    @Test
    fun aGenreGivenWithTheSearchWordIsSentWithTheSearch() {
        PrefsHelper.putString(app, "genre_cateogry", """[{"category_ko_name":"전체","cate_code":"0"},{"category_ko_name":"판타지","cate_code":"1"}]""")
        api.answer("GET", "/v1/search/query_bc_v2.joa", """{"status":1,"page":1,"offset":25,"total_cnt":0,"books":[]}""")
        val intent = Intent(app, SearchActivity::class.java).putExtra("word", "용사").putExtra("category", "판타지")
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        search(activity, "용사")
        StandInApi.awaitMain { api.requests.any { it.path() == "/v1/search/query_bc_v2.joa" } }
        assertEquals(listOf("1"), api.requests.first { it.path() == "/v1/search/query_bc_v2.joa" }.params()["category"])
    }

    @Test
    fun theFavoriteGenreListLoadsItsNextPageAtTheBottom() {
        DatabaseHelper.init(app)
        DatabaseHelper.open()!!.execSQL("DELETE FROM SearchLatestQueryList")
        DatabaseHelper.release()
        PrefsHelper.putString(app, "str_user_token", "tok")
        PrefsHelper.putString(app, "str_user_book_category", "1")
        api.answer("GET", "/v1/book/list.joa", """{"status":1,"books":[]}""")
        // Page 1 holds a full 25 of 50 books, so another page exists; with one more adapter entry
        // that makes 26 items.
        val page1 = (1..25).joinToString(",") { """{"book_code":"${500 + it}","subject":"추천 $it","writer_name":"작가"}""" }
        api.answer("GET", "/v1/book/recommend_list_api.joa", """{"status":1,"page":1,"offset":25,"total_cnt":50,"books":[$page1]}""")
        api.answer("GET", "/v1/book/recommend_list_api.joa", """{"status":1,"page":2,"offset":25,"total_cnt":50,
            "books":[{"book_code":"601","subject":"다음 추천","writer_name":"작가L"}]}""", "page" to "2")
        val activity = open()
        val list = recycler(activity.findViewById(R.id.fragment_content))!!
        StandInApi.awaitMain { list.adapter!!.itemCount == 26 }

        // Scrolling far past the end reaches the bottom, which asks for page 2; its single book
        // makes 27.
        list.scrollBy(0, 100000)
        StandInApi.awaitMain { list.adapter!!.itemCount == 27 }
        assertEquals(listOf("2"), api.requests.last { it.path() == "/v1/book/recommend_list_api.joa" }.params()["page"])
        assertEquals(27, list.adapter!!.itemCount)
    }

    @Test
    @Config(qualifiers = "h4000dp")
    fun theSimilarBooksOfAnEventBookStayWhenTheScreenComesBack() {
        api.answer("GET", "/v1/search/query_bc_v2.joa", """{"status":1,"page":1,"offset":25,"total_cnt":1,
            "event_books":[{"book_code":"301","subject":"이벤트 작품","writer_name":"작가E"}],
            "books":[{"book_code":"302","subject":"검색 작품","writer_name":"작가F"}]}""")
        api.answer("GET", "/v1/book/recommend_list_api.joa", """{"status":1,"page":1,"offset":25,"total_cnt":50,
            "books":[{"book_code":"401","subject":"비슷한 작품","writer_name":"작가G"}]}""")
        api.answer("GET", "/v1/book/recommend_list_api.joa", """{"status":1,"page":2,"offset":25,"total_cnt":50,
            "books":[{"book_code":"402","subject":"다른 작품","writer_name":"작가H"}]}""", "page" to "2")
        PrefsHelper.putJsonValue(app, "str_user_local_reg_favorite", "302", "true")
        val controller = Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val results = search(controller.get(), "이벤트")
        StandInApi.awaitMain { results().contains("작가G") }

        // back from another screen: the results are bound again
        controller.pause().resume()
        // Idling in a loop with short sleeps gives rebinding and any request made on resume time
        // to land; a page-2 fetch would bring 작가H, which must not appear.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertTrue(results().containsAll(listOf("비슷한 작품", "작가G")))
        assertFalse(results().contains("작가H"))
    }

    @Test
    @Config(qualifiers = "h4000dp")
    fun aSecondSearchBeforeTheFirstAnswersShowsOnlyItsOwnBooks() {
        api.answer("GET", "/v1/search/query_bc_v2.joa", """{"status":1,"page":1,"offset":25,"total_cnt":1,
            "books":[{"book_code":"701","subject":"첫 검색 작품","writer_name":"작가J"}]}""", "query" to "첫째")
        api.answer("GET", "/v1/search/query_bc_v2.joa", """{"status":1,"page":1,"offset":25,"total_cnt":1,
            "books":[{"book_code":"702","subject":"둘째 검색 작품","writer_name":"작가K"}]}""", "query" to "둘째")
        val activity = open()
        search(activity, "첫째")
        activity.supportFragmentManager.executePendingTransactions() // the first search is sent, its answer not yet handled
        val results = search(activity, "둘째")
        // Both requests must have gone out and the second search's writer be shown before the
        // checks.
        StandInApi.awaitMain { api.requests.count { it.path() == "/v1/search/query_bc_v2.joa" } == 2 && results().contains("작가K") }
        // Further idling gives the first search's answer time to arrive late and overwrite the
        // list if it were going to.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

        assertTrue(results().containsAll(listOf("둘째 검색 작품", "작가K")))
        assertFalse(results().contains("작가J"))
    }

    @Test
    fun theOrderSheetKeepsItsChoicesWhenTheScreenIsRecreated() {
        api.answer("GET", "/v1/search/query_bc_v2.joa", """{"status":1,"page":1,"offset":25,"total_cnt":0,"books":[]}""")
        val controller = Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        search(controller.get(), "용사")
        StandInApi.awaitMain { api.requests.any { it.path() == "/v1/search/query_bc_v2.joa" } }
        // Opens the order picker sheet as a child fragment of the result fragment.
        controller.get().findViewById<View>(R.id.framelayout_search_detail_order).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate destroys and rebuilds the activity; the sheet restored by the fragment manager
        // must still offer every sort label.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val result = controller.get().supportFragmentManager.fragments.filterIsInstance<SearchResultFragment>().single()
        val sheet = result.childFragmentManager.fragments.filterIsInstance<SearchPickerSheet>().single()
        // The picker's displayedValues must equal BookViewerUtils.sortLabels, in the same order.
        assertEquals(BookViewerUtils.sortLabels.toList(), sheet.picker.displayedValues.toList())
    }
}
