/*
 * Robolectric tests drive the inquiry screens, with the category tree seeded into preferences and
 * HTTP answers set up on a StandInApi. They then check the shown views, the activities and
 * services started, and the requests the api captured. Most tests pause the Choreographer and move
 * the main looper forward in 16 ms steps, so frames arrive as the clock runs. settledList uses
 * that to catch a spinner that keeps swapping its adapter. fillAndSend picks the first real entry
 * at each category level, fills the title and content, taps send and returns the one POST.
 * PickedFiles is the content provider that answers a picked attachment Uri.
 */
package com.belnovex.mobile

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.booklist2.InquiryWriteFragment
import app.prefs.PrefsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActivityInquiryTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance for each test, so each test gets its own api, and tearDown
     * closes it afterwards.
     */
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theAnswersTabListsTheInquiriesAndOpensTheChosenOne() {
        // One category, so a list row can show its name. The row text expected below is the
        // category name in brackets, two no-break spaces, then the title.
        PrefsHelper.putString(app, "str_inquiry_category", """{"data":[{"cate_code":"A1","cate_name":"결제"}]}""")
        // The list reply with one inquiry, id 77, tied to an offset of 25.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,"data":[
            {"inquiry_id":"77","cate_code":"A1","title":"환불 문의","content":"환불해 주세요","reg_date":"20261201120000","answer":"처리했습니다"}]}""", "offset" to "25")
        api.answer("POST", "/", """{"status":1}""", "idx" to "77")
        // mainTabIndex 1 opens the answers tab. The tests that pass no index land on the write tab
        // with its spinners.
        val intent = Intent(app, ActivityInquiry::class.java).putExtra("mainTabIndex", 1)
        val activity = Robolectric.buildActivity(ActivityInquiry::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.inquiryreply_review_contents)
        // The row appears only after the list reply is handled, so the test waits for exactly one
        // child.
        StandInApi.awaitMain { list.childCount == 1 }
        assertTrue(texts(list).contains("[결제]\u00A0\u00A0환불 문의"))

        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityInquiryReplyDetail::class.java.name, next.component!!.className)
        // the "read" mark goes out through the background request service
        StandInApi.runServiceUntil(shadowOf(app).nextStartedService) { api.requests.any { it.method() == "POST" } }
        // The POST must carry only the tapped inquiry's id, 77, under idx, which matches the reply
        // set up for idx 77.
        assertEquals(listOf("77"), api.requests.single { it.method() == "POST" }.params()["idx"])
    }

    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * 60 frames of 16 ms each come to 960 ms, about a second of clock on the main looper.
     */
    private fun aSecond() = repeat(60) { looper.idleFor(Duration.ofMillis(16)) }

    /** The spinner's list after a second of frames, checked to stay the same list for another second. */
    private fun settledList(spinner: Spinner): Any {
        aSecond()
        val list = spinner.adapter
        aSecond()
        // A new adapter in the second second means the list rebuilt itself, and the test fails.
        assertSame(list, spinner.adapter)
        return list
    }

    /**
     * Seeds a three-level path A1, A11, A111, one entry per level, for the tests that walk all
     * three spinners.
     */
    private fun startWithCategories() {
        PrefsHelper.putString(app, "str_inquiry_category", """{"data":[{"cate_code":"A1","cate_name":"결제","sub_category":[
            {"cate_code":"A11","cate_name":"환불","sub_category":[{"cate_code":"A111","cate_name":"캐시"}]}]}]}""")
        // frames come as the clock runs, as on a device, so a list that rebuilds itself shows as a new adapter
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun theWriteTabSettlesOnItsCategoryListsAndSendsTheInquiry() {
        startWithCategories()
        api.answer("POST", "/", """{"status":1}""", "cate_code_1" to "A1")
        val activity = Robolectric.buildActivity(ActivityInquiry::class.java, Intent(app, ActivityInquiry::class.java)).setup().get()
        val levels = listOf(R.id.spinner_inquiry_category_1, R.id.spinner_inquiry_category_2, R.id.spinner_inquiry_category_3)
            .map { activity.findViewById<Spinner>(it) }
        val firstList = settledList(levels[0])
        // Two entries: the one top category plus position 0, which the tests treat as the prompt.
        assertEquals(2, levels[0].adapter.count)

        // Choosing the category and then the prompt again must give the first level one new list
        // that then settles, and must hide the second level.
        levels[0].setSelection(1)
        settledList(levels[1])
        levels[0].setSelection(0)
        assertNotSame(firstList, settledList(levels[0]))
        assertEquals(View.GONE, levels[1].visibility)

        val sent = fillAndSend(activity, levels).params()
        // Each field must hold exactly one value. The codes are the deepest path fillAndSend
        // chose.
        assertEquals(listOf("A1", "A11", "A111", "환불 문의"), listOf("cate_code_1", "cate_code_2", "cate_code_3", "title").map { sent[it]!!.single() })
    }

    private fun fillAndSend(activity: ActivityInquiry, levels: List<Spinner>): stubs.server.ApiStandInServer.Request {
        // Position 1 is the first real entry at each level. A second of frames after each choice
        // lets the next level's list appear before it is used.
        for (level in levels) {
            level.setSelection(1)
            aSecond()
        }
        activity.findViewById<TextView>(R.id.etext_inquiry_title).text = "환불 문의"
        activity.findViewById<TextView>(R.id.etext_inquiry_content).text = "환불해 주세요"
        activity.findViewById<View>(R.id.tview_inquiry_send).performClick()
        // The POST is captured some time after the tap, so the test waits for it before taking the
        // single one.
        StandInApi.awaitMain { api.requests.any { it.method() == "POST" } }
        return api.requests.single { it.method() == "POST" }
    }

    /** The document picker's answer: a content Uri whose _data column is the picked file's path. */
    class PickedFiles : ContentProvider() {
        /**
         * Each query returns one row whose _data is the Uri's path. Under the picked authority,
         * that path is the temp file's path.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(uri.path)) }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aPickedFileIsSentWithTheInquiry() {
        startWithCategories()
        val file = File.createTempFile("receipt", ".txt").apply { writeText("receipt-bytes") }
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked")
        val activity = Robolectric.buildActivity(ActivityInquiry::class.java, Intent(app, ActivityInquiry::class.java)).setup().get()
        // Hands the write fragment the result a document picker returns (request code 1001,
        // RESULT_OK), as if the user had picked the file.
        activity.supportFragmentManager.fragments.filterIsInstance<InquiryWriteFragment>().single()
            .onActivityResult(1001, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked" + file.path)))
        val levels = listOf(R.id.spinner_inquiry_category_1, R.id.spinner_inquiry_category_2, R.id.spinner_inquiry_category_3)
            .map { activity.findViewById<Spinner>(it) }
        aSecond()
        val body = fillAndSend(activity, levels).body()
        // The multipart body must name the file and carry its bytes.
        assertTrue(body.contains("filename=\"${file.name}\"") && body.contains("receipt-bytes"))
    }

    @Test
    fun theOlderSendScreenSettlesOnItsFirstCategoryList() {
        startWithCategories()
        val activity = Robolectric.buildActivity(ActivityInquirySend::class.java).setup().get()
        settledList(activity.findViewById(R.id.spinner_inquiry_category_1))
        // The older screen also shows two entries: the prompt and the one category.
        assertEquals(2, activity.findViewById<Spinner>(R.id.spinner_inquiry_category_1).adapter.count)
    }

    @Test
    fun aCategoryWithoutSubCategoriesShowsAnEmptySecondList() {
        // A category whose sub_category list is empty.
        PrefsHelper.putString(app, "str_inquiry_category", """{"data":[{"cate_code":"A1","cate_name":"결제","sub_category":[]}]}""")
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ActivityInquiry::class.java, Intent(app, ActivityInquiry::class.java)).setup().get()
        val levels = listOf(R.id.spinner_inquiry_category_1, R.id.spinner_inquiry_category_2)
            .map { activity.findViewById<Spinner>(it) }
        aSecond()

        levels[0].setSelection(1)
        aSecond()
        // On this screen the second spinner stays visible with no entries. The older screen hides
        // it instead.
        assertEquals(View.VISIBLE, levels[1].visibility)
        assertEquals(0, levels[1].adapter.count)
    }

    @Test
    fun choosingTheSecondPromptAgainHidesTheThirdListAndSendsNothing() {
        startWithCategories()
        val activity = Robolectric.buildActivity(ActivityInquiry::class.java, Intent(app, ActivityInquiry::class.java)).setup().get()
        val levels = listOf(R.id.spinner_inquiry_category_1, R.id.spinner_inquiry_category_2, R.id.spinner_inquiry_category_3)
            .map { activity.findViewById<Spinner>(it) }
        aSecond()
        for (level in levels) {
            level.setSelection(1)
            aSecond()
        }

        // Going back to the prompt at level two hides level three. With the path left incomplete,
        // tapping send must post nothing.
        levels[1].setSelection(0)
        aSecond()
        assertEquals(View.GONE, levels[2].visibility)
        activity.findViewById<TextView>(R.id.etext_inquiry_title).text = "환불 문의"
        activity.findViewById<TextView>(R.id.etext_inquiry_content).text = "환불해 주세요"
        activity.findViewById<View>(R.id.tview_inquiry_send).performClick()
        aSecond()
        assertTrue(api.requests.none { it.method() == "POST" })
    }

    @Test
    fun theOlderSendScreenTakesACategoryWithoutSubcategories() {
        PrefsHelper.putString(app, "str_inquiry_category", """{"data":[{"cate_code":"A1","cate_name":"결제","sub_category":[]}]}""")
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ActivityInquirySend::class.java).setup().get()
        val first = activity.findViewById<Spinner>(R.id.spinner_inquiry_category_1)
        settledList(first)

        first.setSelection(1)
        aSecond()
        // The older screen hides the second spinner when the chosen category has no subcategories.
        assertEquals(View.GONE, activity.findViewById<Spinner>(R.id.spinner_inquiry_category_2).visibility)
    }
}
