/*
 * Robolectric tests for the webtoon reader screen. Each test sets the JSON the api answers for GET
 * /v1/contents/viewer and launches JAWebtoonReader with a "bundle" extra holding cid and idx.
 * Loading finishes on the main thread after setup, so each test waits with StandInApi.awaitMain
 * before checking views, dialogs or the recorded request. The texts helper turns a whole window
 * into a flat list of strings, so one contains call can find a label anywhere on screen. The
 * shared api is closed in tearDown after every test.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class JAWebtoonReaderTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * Walks the view tree depth-first in child order and returns the text of every TextView,
     * including subclasses such as Button. Views that are neither a TextView nor a ViewGroup add
     * nothing, and an empty ViewGroup gives an empty list.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theWebtoonReaderShowsTheAskedEpisode() {
        // Two image URLs on the test server with contents_total 2, row_type scroll, and no prev or
        // next episode, so only the vertical image list is in play.
        api.answer("GET", "/v1/contents/viewer", """{"status":1,"row_title":"Night Bus","row_type":"scroll","row":{
            "view":{"idx":"55","vol_id":"3","vol_title":"Episode 3","contents":["${api.server.baseUrl()}img/1.png","${api.server.baseUrl()}img/2.png"],
                    "contents_total":"2","is_view":"Y","is_login":"Y"},"prev":null,"next":null}}""")
        val bundle = Bundle().apply { putString("cid", "w9"); putString("idx", "55") }
        val reader = Robolectric.buildActivity(JAWebtoonReader::class.java, Intent(app, JAWebtoonReader::class.java).putExtra("bundle", bundle)).setup().get()
        // The episode label shows only after the async load, so the assertions wait for it first.
        StandInApi.awaitMain { texts(reader.window.decorView).contains("[3화]") }

        assertTrue(texts(reader.window.decorView).contains("[3화]"))
        val images = reader.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The adapter can fill after the label appears, so the item count gets its own wait; 2
        // matches the two contents URLs.
        StandInApi.awaitMain { images.adapter?.itemCount == 2 }
        assertEquals(View.VISIBLE, images.visibility)
        assertEquals(2, images.adapter!!.itemCount)
        // single fails if the viewer endpoint was called zero times or more than once. The cid and
        // idx params must echo the bundle values w9 and 55.
        val request = api.requests.single { it.path().endsWith("v1/contents/viewer") }
        assertEquals("w9", request.params()["cid"]?.single())
        assertEquals("55", request.params()["idx"]?.single())
    }

    @Test
    fun afterARotationTheNextEpisodeQuestionShowsOverTheNewScreen() {
        // Here next is {"idx":"56"}, so the next button has an episode to offer, and the question
        // dialog appears on click.
        api.answer("GET", "/v1/contents/viewer", """{"status":1,"row_title":"Night Bus","row_type":"scroll","row":{
            "view":{"idx":"55","vol_id":"3","vol_title":"Episode 3","contents":["${api.server.baseUrl()}img/1.png"],
                    "contents_total":"1","is_view":"Y","is_login":"Y"},"prev":null,"next":{"idx":"56"}}}""")
        val bundle = Bundle().apply { putString("cid", "w9"); putString("idx", "55") }
        val controller = Robolectric.buildActivity(JAWebtoonReader::class.java, Intent(app, JAWebtoonReader::class.java).putExtra("bundle", bundle)).setup()
        StandInApi.awaitMain { texts(controller.get().window.decorView).contains("[3화]") }

        // recreate destroys the activity and builds a new instance, as a rotation does, so the
        // click below goes to the new screen.
        controller.recreate()
        val reader = controller.get()
        reader.findViewById<View>(R.id.next_btn).performClick()

        // The dialog's context can be wrapped in ContextWrappers, so the loop unwraps it until it
        // reaches an Activity. assertSame then shows the dialog was built on the recreated reader,
        // not the destroyed one.
        val question = ShadowDialog.getLatestDialog()
        assertTrue(texts(question.window!!.decorView).contains("다음 편으로 이동하시겠습니까?"))
        var owner = question.context
        while (owner is ContextWrapper && owner !is Activity) owner = owner.baseContext
        assertSame(reader, owner)
    }

    /**
     * The land qualifier together with row_type pageright gives the two-page layout. The expected
     * 4 is not 6 / 2 = 3, so this mode does not simply pair the six images.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    fun inLandscapeTwoPagesWithoutAFirstPageSixImagesTakeFourItems() {
        // Builds six quoted URLs (img/1.png to img/6.png) joined by commas, for the contents
        // array.
        val images = (1..6).joinToString(",") { "\"${api.server.baseUrl()}img/$it.png\"" }
        api.answer("GET", "/v1/contents/viewer", """{"status":1,"row_title":"Night Bus","row_type":"pageright","row":{
            "view":{"idx":"55","vol_id":"3","vol_title":"Episode 3","contents":[$images],
                    "contents_total":"6","is_view":"Y","is_login":"Y"},"prev":null,"next":null}}""")
        val bundle = Bundle().apply { putString("cid", "w9"); putString("idx", "55") }
        val reader = Robolectric.buildActivity(JAWebtoonReader::class.java, Intent(app, JAWebtoonReader::class.java).putExtra("bundle", bundle)).setup().get()
        val pager = reader.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.reader_viewpager)
        StandInApi.awaitMain { (pager.adapter?.itemCount ?: 0) > 0 }
        assertEquals(4, pager.adapter!!.itemCount)
    }
}
