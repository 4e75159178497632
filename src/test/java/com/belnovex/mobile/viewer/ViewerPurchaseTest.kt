/*
 * Exercises the chapter viewer and a book list adapter under Robolectric with scripted StandInApi
 * answers. The cases are: a paid chapter leads to a purchase prompt and a premium payment request;
 * a free chapter's text reaches the page fragment; a viewer opened with no chapter keeps its error
 * dialog through pause and resume; and a chapter whose book detail fails still posts its book
 * code. Each viewer test first builds ServiceClipboard and registers its binder with the shadow
 * application, so the viewer's bind connects to that built service. JUnit makes a fresh instance
 * for each test, so every test has its own api, which tearDown closes.
 */
package com.belnovex.mobile.viewer

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.belnovex.mobile.ServiceClipboard
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.test.core.app.ApplicationProvider
import app.adapter.BookListAdapter
import app.model.Book2
import app.model.ItemList
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.texts
import com.belnovex.mobile.bookdetail.DialogAlert
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ViewerPurchaseTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun aPaidChapterAsksForPurchaseAndBuysItWhenConfirmed() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PrefsHelper.putString(app, "str_user_token", "T1")
        // The answer for chapter C2 fails with status 0 and an error code. It also carries the
        // cid, sortno and book code that the purchase uses later.
        api.answer("GET", "/", """{"status":0,"error_code":9917,"message":"","cid":"C2","sortno":2,"book_code":"B1"}""", "cid" to "C2")
        // The detail answer for B1 supplies the book's subject, price and chapter count.
        api.answer("GET", "/v1/book/detail.joa", """{"status":1,"book":{"book_code":"B1","subject":"Moon Road","premium_price":"100","cnt_chapter":3}}""")
        // The payment endpoint answers success; the test checks only that request's parameters.
        api.answer("POST", "/v1/pay/premium.joa", """{"status":1}""")
        val clipboard = Robolectric.buildService(ServiceClipboard::class.java).create().get()
        // Any bindService call for the ServiceClipboard component is handed this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ServiceClipboard::class.java), clipboard.onBind(null))
        val intent = Intent(app, ActivityViewerV2::class.java).putExtra("book_cid", "C2")
            .putExtra("need_parent_status", false).putExtra("continuing_read_status", false)
        Robolectric.buildActivity(ActivityViewerV2::class.java, intent).setup()
        // The prompt appears only after the chapter answer arrives, so the test waits until a
        // DialogAlert is among the shown dialogs.
        StandInApi.awaitMain { ShadowDialog.getShownDialogs().any { it is DialogAlert } }
        val ask = ShadowDialog.getShownDialogs().filterIsInstance<DialogAlert>().first()
        // The Korean message means the chapter must be bought; only its start is checked.
        assertTrue(ask.findViewById<TextView>(R.id.message).text.toString().startsWith("구매가 필요한 회차입니다."))
        // The second button confirms the purchase.
        ask.findViewById<View>(R.id.second_btn).performClick()
        StandInApi.awaitMain { api.requests.any { it.path.endsWith("premium.joa") } }
        val buy = api.requests.first { it.path.endsWith("premium.joa") }
        // Both parameters match the failed chapter answer: book_code B1 and cid C2.
        assertEquals(listOf("B1"), buy.params["book_code"])
        assertEquals(listOf("C2"), buy.params["cid"])
    }

    @Test
    fun aFreeChapterIsShownInThePages() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val clipboard = Robolectric.buildService(ServiceClipboard::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ServiceClipboard::class.java), clipboard.onBind(null))
        api.answer("GET", "/", """{"status":1,"chapter":{"cid":"C1","book_code":"B1","subject":"Moon Road","sub_title":"The gate",
            "sortno":1,"cnt_chapter":3,"content":"VGhlIGdhdGUgb3BlbmVkIGF0IGRhd24u","prev_cid":"FALSE","next_cid":"C2"}}""", "cid" to "C1")
        // This GET / answer has no parameter and an empty data list.
        api.answer("GET", "/", """{"status":1,"data":[]}""")
        api.answer("GET", "/", """{"status":1,"book":{"book_code":"B1","subject":"Moon Road","cnt_chapter":3}}""", "book_code" to "B1")
        val intent = Intent(app, ActivityViewerV2::class.java).putExtra("book_cid", "C1")
            .putExtra("need_parent_status", false).putExtra("continuing_read_status", false)
        val viewer = Robolectric.buildActivity(ActivityViewerV2::class.java, intent).setup().get()
        // Waits until the page fragment's RecyclerView exists, has an adapter, and holds at least
        // one page.
        StandInApi.awaitMain {
            val pages = viewer.pageFragment?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            pages != null && pages.adapter != null && pages.adapter!!.itemCount > 0
        }
        // panelVisibility goes into the failure message, so a run with no page view shows the
        // viewer's state.
        assertTrue("steps: ${viewer.panelVisibility}", viewer.pageFragment?.view != null)
        // The pages are joined and every whitespace run is collapsed to one space, so a sentence
        // broken across pages or lines still matches.
        val shown = viewer.pageFragment!!.adapter!!.pages!!.joinToString(" ").replace(Regex("\\s+"), " ")
        assertTrue(shown, shown.contains("The gate opened at dawn."))
    }

    @Test
    fun aViewerOpenedWithoutAChapterKeepsItsErrorThroughPauseAndResume() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val clipboard = Robolectric.buildService(ServiceClipboard::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ServiceClipboard::class.java), clipboard.onBind(null))
        // With no extras the viewer has no chapter id to open, so it shows the error dialog.
        val viewer = Robolectric.buildActivity(ActivityViewerV2::class.java, Intent(app, ActivityViewerV2::class.java)).setup()
        viewer.pause().resume()
        val error = app.getString(R.string.intent_error_value)
        // A showing dialog must still contain the R.string.intent_error_value text after the pause
        // and resume.
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && error in texts(it.window!!.decorView) })
    }

    @Test
    fun aChapterWhoseBookDetailFailsIsStillSavedAfterResume() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val clipboard = Robolectric.buildService(ServiceClipboard::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ServiceClipboard::class.java), clipboard.onBind(null))
        api.answer("GET", "/", """{"status":1,"chapter":{"cid":"C1","book_code":"B1","subject":"Moon Road","sub_title":"The gate",
            "sortno":1,"cnt_chapter":3,"content":"VGhlIGdhdGUgb3BlbmVkIGF0IGRhd24u","prev_cid":"FALSE","next_cid":"C2"}}""", "cid" to "C1")
        // The book detail for B1 fails with status 0.
        api.answer("GET", "/", """{"status":0,"message":""}""", "book_code" to "B1")
        val intent = Intent(app, ActivityViewerV2::class.java).putExtra("book_cid", "C1")
            .putExtra("need_parent_status", false).putExtra("continuing_read_status", false)
        val viewer = Robolectric.buildActivity(ActivityViewerV2::class.java, intent).setup()
        // Waits until the chapter is loaded and its GET for B1 has been sent, so the failure
        // happens before the pause.
        StandInApi.awaitMain { viewer.get().chapter != null && api.requests.any { it.method == "GET" && it.params["book_code"] == listOf("B1") } }
        viewer.pause().resume()
        // Thirty seconds of main-looper time lets delayed work run before the POST is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        StandInApi.awaitMain { api.requests.any { it.method == "POST" } }
        // The first POST names B1 even though its book detail never loaded.
        assertEquals(listOf("B1"), api.requests.first { it.method == "POST" }.params["book_code"])
    }

    @Test
    fun aBookInTheRecommendListShowsItsWriter() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The adapter is built on a bare FragmentActivity and its LoaderManager, outside the
        // viewer.
        val adapter = BookListAdapter(activity, LoaderManager.getInstance(activity))
        adapter.items = ItemList().apply { items.add(Book2().apply { bookCode = "B1"; subject = "Moon Road"; writerName = "Han" }) }
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        // Binding position 0 fills the writer view from the book's writerName.
        adapter.onBindViewHolder(holder, 0)
        assertEquals("Han", holder.itemView.findViewById<TextView>(R.id.tview_item_bookinfo_writer).text.toString())
    }
}
