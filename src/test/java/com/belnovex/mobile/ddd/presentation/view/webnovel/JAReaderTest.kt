/*
 * Exercises the web novel reader JAReader under Robolectric against answers registered on the api:
 * the shown chapter, auto scroll on pause, recommend and favorite, comments, display settings, the
 * book intro, buying a locked chapter, report and block, messages, support, TTS paging and comment
 * paging. openReader stores the book JSON in prefs and starts the activity with a bundle;
 * openChapter also registers the chapter answer and waits for its text, so most tests start on a
 * shown chapter. Checks walk the view tree for text, read the parameters recorded for each
 * request, or read JVMReader live data directly. The api is closed after each test.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JAReaderTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * Two chapters, c1 and c2; the intro is the text the book intro test expects.
     */
    private val bookJson = """{"book_code":"777","subject":"Sea Story","writer_name":"Kim","intro":"A tale of the sea.",
        "chk_comment":"TRUE","chapter":[{"cid":"c1","sortno":1,"sub_subject":"One"},{"cid":"c2","sortno":2,"sub_subject":"Two"}]}"""

    /**
     * Content is Base64 with NO_WRAP so it fits on one JSON line; prev_cid c1, next_cid c3 and
     * cnt_comment 4 stay the same whatever chapter is given.
     */
    private fun chapterJson(cid: String, sortno: Int, text: String) =
        """{"status":1,"chapter":{"cid":"$cid","book_code":"777","sortno":$sortno,"sub_title":"Part $sortno",
           "content":"${Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)}","prev_cid":"c1","next_cid":"c3","cnt_comment":4}}"""

    /** Opens the reader the way the open_viewer_page bridge does: the book in prefs, book_code/cid/sortno in a bundle. */
    private fun openReader(cid: String = "c2", sortno: Int = 2): ActivityController<JAReader> {
        PrefsHelper.putString(app, "reader_continuing_read_book", bookJson)
        val bundle = Bundle().apply {
            putString("book_code", "777"); putString("cid", cid); putInt("sortno", sortno); putString("pageName", "detail")
        }
        // setup runs create, start and resume; the controller is returned so a test can drive
        // later lifecycle steps such as pause.
        val controller = Robolectric.buildActivity(JAReader::class.java, Intent(app, JAReader::class.java).putExtra("bundle", bundle)).setup()
        return controller
    }

    /**
     * Depth-first text of every TextView under v; EditText and Button are TextViews too, so their
     * text is included.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Same walk, returning the views so their sizes can be read.
     */
    private fun textViews(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * textSize is in pixels; first throws if the chapter sentence is not on screen.
     */
    private fun chapterTextSize(reader: JAReader) =
        textViews(reader.window.decorView).first { it.text.contains("The waves rose over the pier.") }.textSize

    /**
     * Matches by contains, so a sentence inside a longer text still counts.
     */
    private fun shows(reader: JAReader, text: String) = texts(reader.window.decorView).any { it.contains(text) }

    /** Opens chapter c2 and waits until its text is on screen. */
    private fun openChapter(): JAReader {
        api.answer("GET", "/v1/book/chapter.joa", chapterJson("c2", 2, "The waves rose over the pier."))
        val reader = openReader().get()
        StandInApi.awaitMain { shows(reader, "The waves rose over the pier.") }
        return reader
    }

    /**
     * The latest request whose path ends with path; throws if none was made.
     */
    private fun request(path: String) = api.requests.last { it.path().endsWith(path) }

    /**
     * True once any recorded request path ends with path; used in waits as api.asked.
     */
    private fun StandInApi.asked(path: String) = requests.any { it.path().endsWith(path) }

    @Test
    fun theReaderShowsTheChapterTheWebAskedFor() {
        val reader = openChapter()

        assertTrue(shows(reader, "The waves rose over the pier."))
        // single also fails if cid was sent more than once.
        assertEquals("c2", request("v1/book/chapter.joa").params()["cid"]?.single())
    }

    @Test
    fun leavingTheReaderPausesItsAutoScrollAndLetsTheScreenSleep() {
        api.answer("GET", "/v1/book/chapter.joa", chapterJson("c2", 2, "The waves rose over the pier."))
        val controller = openReader()
        val reader = controller.get()
        StandInApi.awaitMain { shows(reader, "The waves rose over the pier.") }
        // The view model is taken from the reader's own store, so this is the same live data the
        // screen drives.
        val autoScroll = ViewModelProvider(reader)[JVMReader::class.java].autoScrollStateLiveData
        // Frames then wait for the clock, so a scroll that is never paused can't keep the looper busy.
        ShadowChoreographer.setPaused(true)
        reader.findViewById<View>(R.id.auto_scroll_speed).performClick()
        assertEquals(AutoScrollState.START, autoScroll.value)
        // The test sets the keep-screen-on flag itself, so the check below shows that pausing
        // clears it.
        reader.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        controller.pause()
        // 100 ms of main-looper time lets work posted by pause run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        assertEquals(AutoScrollState.PAUSE, autoScroll.value)
        // The mask gives 0 only when FLAG_KEEP_SCREEN_ON is cleared.
        assertEquals(0, reader.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Test
    fun aSignedInReaderRecommendsTheChapterAndAddsTheBookToFavorites() {
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        api.answer("POST", "/v1/book/recommend.joa", """{"status":1}""")
        api.answer("POST", "/v1/user/favorite.joa", """{"status":1,"favorite":true}""")
        api.answer("POST", "/v1/user/bookmark.joa", """{"status":1}""")
        val reader = openChapter()

        reader.findViewById<View>(R.id.reader_toolbar_recommend_button).performClick()
        // The recommend request carries the chapter id and the saved token.
        StandInApi.awaitMain { api.asked("/v1/book/recommend.joa") }
        assertEquals("c2", request("/v1/book/recommend.joa").params()["cid"]?.single())
        assertEquals("tok-1", request("/v1/book/recommend.joa").params()["token"]?.single())

        val favoriteText = reader.findViewById<TextView>(R.id.favorite_text)
        val colorBefore = favoriteText.currentTextColor
        reader.findViewById<View>(R.id.reader_toolbar_favorite_button).performClick()
        // Adding a favorite asks first; second_btn accepts, and the favorite and bookmark requests
        // follow.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.second_btn).performClick()
        // Only bookmark.joa is waited for; favorite.joa is read straight after, so it must have
        // been sent by then.
        StandInApi.awaitMain { api.asked("/v1/user/bookmark.joa") }
        assertEquals("777", request("/v1/user/favorite.joa").params()["book_code"]?.single())
        assertEquals("c2", request("/v1/user/bookmark.joa").params()["cid"]?.single())
        // Only a change of color is checked, not which color.
        assertTrue(favoriteText.currentTextColor != colorBefore)
    }

    /** A signed-in reader on a chapter whose comment list shows one comment, by another reader. */
    private fun openCommentOfAnotherReader(): JAReader {
        // The one-comment answer registered next, after the two-comment one, is the one the list
        // shows, as the wait for a single row confirms.
        signInAndAnswerComments()
        api.answer("GET", "/v1/board/book_comment.joa", """{"status":1,"total_cnt":"1","page":1,"comments":[
            {"comment_id":"k2","member_id":"m2","member_name":"Other","comment":"Nice chapter!","created":"20240102120000","is_blocked_comment":"N"}]}""")
        val reader = openChapter()
        reader.findViewById<View>(R.id.reader_bottom_comment).performClick()
        // The list is absent until the comment panel is inflated, hence the safe call.
        StandInApi.awaitMain { reader.findViewById<RecyclerView>(R.id.review_comment_contents_list)?.childCount == 1 }
        return reader
    }

    private fun signInAndAnswerComments() {
        // Signs in as member m1, verified, and answers the list with two comments: k1 by m1, the
        // reader's own, and k2 by m2.
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        PrefsHelper.putString(app, "str_user_member_id", "m1")
        PrefsHelper.putString(app, "str_user_is_member_verify", "Y")
        api.answer("GET", "/v1/board/book_comment.joa", """{"status":1,"total_cnt":"2","page":1,"comments":[
            {"comment_id":"k1","member_id":"m1","member_name":"Me","comment":"My first note","created":"20240101120000","is_blocked_comment":"N"},
            {"comment_id":"k2","member_id":"m2","member_name":"Other","comment":"Nice chapter!","created":"20240102120000","is_blocked_comment":"N"}]}""")
    }

    @Test
    fun aSignedInReaderListsWritesEditsAndDeletesChapterComments() {
        signInAndAnswerComments()
        api.answer("POST", "/v1/board/book_comment.joa", """{"status":1}""")
        api.answer("PUT", "/v1/board/book_comment.joa", """{"status":1}""")
        api.answer("POST", "/v1/board/book_comment_delete.joa", """{"status":1}""")
        val reader = openChapter()

        reader.findViewById<View>(R.id.reader_bottom_comment).performClick()
        StandInApi.awaitMain { shows(reader, "Nice chapter!") }
        assertTrue(shows(reader, "My first note"))
        // The header shows the comment count in parentheses, (2) for two comments.
        assertEquals("(2)", reader.findViewById<TextView>(R.id.tview_comment_top_menu_count).text.toString())
        assertEquals("c2", request("v1/board/book_comment.joa").params()["cid"]?.single())

        val comments = ViewModelProvider(reader)[JVMReader::class.java].jeCommentList
        // Kept by reference: the reload after the write replaces the value, and !== against this
        // detects it.
        val listed = comments.value
        reader.findViewById<EditText>(R.id.etext_comment_contents).setText("Loved it")
        reader.findViewById<View>(R.id.tview_comment_commit).performClick()
        // The write's answer reloads the list (a second request and answer); the reload ends an edit, so wait for it
        StandInApi.awaitMain { api.requests.any { it.method() == "POST" && it.path().endsWith("v1/board/book_comment.joa") } && comments.value !== listed }
        assertEquals("Loved it", api.requests.last { it.method() == "POST" && it.path().endsWith("v1/board/book_comment.joa") }.params()["comment"]?.single())

        val list = reader.findViewById<RecyclerView>(R.id.review_comment_contents_list)
        // Row 0 is k1, the reader's own comment, which offers edit and delete.
        list.getChildAt(0).findViewById<View>(R.id.comment_edit_button).performClick()
        // The edit box shows only after the click's update is bound, so it is waited for.
        StandInApi.awaitMain { list.getChildAt(0).findViewById<View>(R.id.comment_edit_contents).visibility == View.VISIBLE }
        list.getChildAt(0).findViewById<EditText>(R.id.comment_edit_contents).setText("Edited note")
        list.getChildAt(0).findViewById<View>(R.id.tview_item_comment_commit).performClick()
        StandInApi.awaitMain { shows(reader, "Edited note") && api.requests.any { it.method() == "PUT" } }
        // The edit goes out as a PUT carrying the comment's id, k1.
        assertEquals("k1", api.requests.last { it.method() == "PUT" }.params()["comment_id"]?.single())

        list.getChildAt(0).findViewById<View>(R.id.comment_delete_button).performClick()
        // Deleting asks first; second_btn accepts.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.second_btn).performClick()
        StandInApi.awaitMain { api.asked("/v1/board/book_comment_delete.joa") }
        assertEquals("k1", request("/v1/board/book_comment_delete.joa").params()["comment_id"]?.single())
        // The header count drops to (1) only after the delete answer is handled.
        StandInApi.awaitMain { reader.findViewById<TextView>(R.id.tview_comment_top_menu_count).text.toString() == "(1)" }
        assertEquals("(1)", reader.findViewById<TextView>(R.id.tview_comment_top_menu_count).text.toString())
    }

    @Test
    fun theDisplaySettingsSheetEnlargesTheTextAndStoresIt() {
        api.answer("GET", "/v1/skin.joa", """{"status":1,"data":[{"id":"1","name":"Paper","thumb_url":"#FFF8E7","origin_url":"#FFF8E7","seq":"1","dark":"N"}]}""")
        // The stored font size starts at 9, so one plus press must make it 10.
        PrefsHelper.putInt(app, 9, "int_viewer_setting_font_size")
        val reader = openChapter()

        reader.findViewById<View>(R.id.setting_btn).performClick()
        // The settings sheet is a dialog, ready once its plus button can be found.
        StandInApi.awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.font_size_plus_btn) != null }
        val sheet = ShadowDialog.getLatestDialog()
        // Size and shown number are read before the press so both can be compared after it.
        val sizeBefore = chapterTextSize(reader)
        val shownBefore = sheet.findViewById<TextView>(R.id.font_size_text).text.toString()
        sheet.findViewById<View>(R.id.font_size_plus_btn).performClick()
        StandInApi.awaitMain { PrefsHelper.getInt(app, "int_viewer_setting_font_size") != 9 }

        assertEquals(10, PrefsHelper.getInt(app, "int_viewer_setting_font_size"))
        // The number on the sheet need not equal the stored value; only its step of one is
        // checked.
        assertEquals((shownBefore.toInt() + 1).toString(), sheet.findViewById<TextView>(R.id.font_size_text).text.toString())
        // The sheet's theme list is asked for on the network's thread: wait for that request too
        StandInApi.awaitMain { chapterTextSize(reader) > sizeBefore && api.asked("/v1/skin.joa") }
        assertTrue(chapterTextSize(reader) > sizeBefore)
        assertTrue(api.asked("/v1/skin.joa"))
    }

    @Test
    fun theChapterMenuOpensTheBookIntroSheet() {
        val reader = openChapter()

        reader.findViewById<View>(R.id.reader_bottom_left_menu).performClick()
        // isShown also needs every parent visible, so this waits until the menu with
        // bookinfo_details is really on screen.
        StandInApi.awaitMain { reader.findViewById<View>(R.id.bookinfo_details)?.isShown == true }
        reader.findViewById<View>(R.id.bookinfo_details).performClick()
        // draggable_area marks the intro sheet's dialog as inflated.
        StandInApi.awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.draggable_area) != null }

        val intro = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.book_intro)
        // The intro is compared with zero-width spaces (U+200B) removed and the ends trimmed.
        assertEquals("A tale of the sea.", intro.text.toString().replace("\u200B", "").trim())
    }

    @Test
    fun aReaderBuysALockedChapterAndThenReadsIt() {
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        // The first chapter request answers status 0 with error 9917 and a purchase-needed
        // message.
        api.answer("GET", "/v1/book/chapter.joa", """{"status":0,"error_code":9917,"message":"purchase needed"}""")
        api.answer("POST", "/v1/pay/premium.joa", """{"status":1}""")
        val reader = openReader().get()
        // The answer's coroutine shows the alert at once, while the loading dialog's show and hide are plain posts that the new
        // window's first layout can hold back: the loading dialog may then show (and hide) after the alert, so find the alert
        fun purchaseAlert() = ShadowDialog.getShownDialogs().lastOrNull { d -> d.isShowing && texts(d.window!!.decorView).any { it.contains("구매가 필요한 회차입니다.") } }
        StandInApi.awaitMain { purchaseAlert() != null }

        // Registered before the click, because accepting starts the purchase and then the chapter
        // reload, which must get real content.
        api.answer("GET", "/v1/book/chapter.joa", chapterJson("c2", 2, "The paid chapter begins."))
        purchaseAlert()!!.findViewById<View>(R.id.second_btn).performClick()
        StandInApi.awaitMain { shows(reader, "The paid chapter begins.") }

        // The purchase carries the chapter id and the saved token.
        assertEquals("c2", request("v1/pay/premium.joa").params()["cid"]?.single())
        assertEquals("tok-1", request("v1/pay/premium.joa").params()["token"]?.single())
        assertTrue(shows(reader, "The paid chapter begins."))
    }

    @Test
    fun aReaderReportsAnotherReadersCommentAndBlocksThem() {
        api.answer("GET", "/v1/board/report_check.joa", """{"status":1}""")
        api.answer("POST", "/v1/board/book_comment_report.joa", """{"status":1}""")
        api.answer("POST", "/v1/user/member_block.joa", """{"status":1}""")
        val reader = openCommentOfAnotherReader()
        val list = reader.findViewById<RecyclerView>(R.id.review_comment_contents_list)
        val other = list.getChildAt(0)

        // The report menu is a popup window, not a dialog, so it is reached through the
        // application's shadow.
        other.findViewById<View>(R.id.comment_report_button).performClick()
        org.robolectric.Shadows.shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.content_report).performClick()
        // The report form appears after the check request, which sends the comment id as
        // comment_idx.
        StandInApi.awaitMain { reader.findViewById<View>(R.id.btn_Submit) != null }
        assertEquals("k2", request("/v1/board/report_check.joa").params()["comment_idx"]?.single())
        // The first reason is sent as memo, the text for violent, obscene or unsuitable-for-minors
        // content.
        reader.findViewById<View>(R.id.rbtn_Report_Radio1).performClick()
        reader.findViewById<View>(R.id.btn_Submit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.second_btn).performClick()
        StandInApi.awaitMain { api.asked("/v1/board/book_comment_report.joa") }
        val report = request("/v1/board/book_comment_report.joa").params()
        assertEquals("k2", report["comment_idx"]?.single())
        assertEquals("777", report["book_code"]?.single())
        assertEquals("폭력 / 음란성 / 청소년 부적합 내용", report["memo"]?.single())

        other.findViewById<View>(R.id.comment_block_button).performClick()
        // Blocking asks first; once member_block answers, the row shows view_comment_block.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.second_btn).performClick()
        StandInApi.awaitMain { api.asked("/v1/user/member_block.joa") && list.getChildAt(0).findViewById<View>(R.id.view_comment_block).visibility == View.VISIBLE }
        assertEquals("m2", request("/v1/user/member_block.joa").params()["block_member_id"]?.single())
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.view_comment_block).visibility)
    }

    @Test
    fun aFailedBlockDoesNotSayTheReaderWasBlocked() {
        // No member_block.joa answer is registered in this test, and that is what makes the block
        // fail.
        val reader = openCommentOfAnotherReader()
        reader.findViewById<RecyclerView>(R.id.review_comment_contents_list).getChildAt(0).findViewById<View>(R.id.comment_block_button).performClick()
        val question = ShadowDialog.getLatestDialog()
        question.findViewById<View>(R.id.second_btn).performClick()
        // Waits until a dialog other than the question is latest, the outcome of the failed call.
        StandInApi.awaitMain { api.asked("/v1/user/member_block.joa") && ShadowDialog.getLatestDialog() !== question }
        assertTrue(api.asked("/v1/user/member_block.joa"))
        // The success toast naming the member must never have been shown.
        assertEquals(false, org.robolectric.shadows.ShadowToast.showedToast("[Other] 님이 차단되었습니다."))
    }

    @Test
    fun aReaderSendsAPrivateMessageToACommenter() {
        api.answer("GET", "/v2/message/query/check_writeable.joa", """{"status":1}""")
        api.answer("GET", "/v2/message/query/check_sendable.joa", """{"status":1}""")
        api.answer("POST", "/v2/message/command/send.joa", """{"status":1}""")
        val reader = openCommentOfAnotherReader()

        // Tapping the writer's name opens a dialog whose message_send starts the message flow.
        reader.findViewById<RecyclerView>(R.id.review_comment_contents_list).getChildAt(0).findViewById<View>(R.id.comment_writer_name).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.message_send).performClick()
        // Ready once check_sendable was asked and message_state has been made INVISIBLE.
        StandInApi.awaitMain { api.asked("/v2/message/query/check_sendable.joa") && reader.findViewById<View>(R.id.message_state)?.visibility == View.INVISIBLE }
        assertEquals("Other", reader.findViewById<TextView>(R.id.receiving_message_name).text.toString())
        assertEquals("Other", request("/v2/message/query/check_sendable.joa").params()["receiver_nickname"]?.single())

        reader.findViewById<EditText>(R.id.message_content).setText("Thanks for reading")
        reader.findViewById<View>(R.id.message_send_btn).performClick()
        // After sending, message_content leaves the view tree, so findViewById gives null.
        StandInApi.awaitMain { api.asked("/v2/message/command/send.joa") && reader.findViewById<View>(R.id.message_content) == null }
        val sent = request("/v2/message/command/send.joa").params()
        assertEquals("Other", sent["receiver_nickname"]?.single())
        assertEquals("Thanks for reading", sent["content"]?.single())
        assertEquals(null, reader.findViewById<View>(R.id.message_content))
    }

    @Test
    fun theSupportButtonOpensTheCouponGiftScreenForTheBook() {
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        // The support coupon count is stored as a string under its key.
        PrefsHelper.putString(app, "int_user_support_coupon", "5")
        val reader = openChapter()

        reader.findViewById<View>(R.id.reader_toolbar_support_button).performClick()

        // nextStartedActivity takes the intent the reader started, here for the support screen
        // with the book code.
        val started = org.robolectric.Shadows.shadowOf(reader).nextStartedActivity
        assertEquals(com.belnovex.mobile.ActivityBookSupportV2::class.java.name, started.component?.className)
        assertEquals("777", started.getStringExtra("book_code"))
    }

    @Test
    fun readingOnFromAPageEndOntoAOneLinePageGoesOn() {
        val reader = openChapter()
        val jvmReader = ViewModelProvider(reader)[JVMReader::class.java]
        // Three pages of two, one and two lines, given to the TTS manager directly.
        val tts = com.belnovex.mobile.ddd.presentation.util.TTSManager(reader, jvmReader,
            listOf("Dawn came.\nThe tide turned.", "Gulls cried.", "Night fell.\nStars rose."))

        tts.startTTS(0)
        tts.startNextLine()
        // From the last line of the first page on to the one-line second page.
        tts.startNextLine()

        // Any page past 0 passes: the move from a page's last line onto a one-line page must not
        // stall.
        assertTrue(tts.currentPage > 0)
    }

    @Test
    fun theNextPageOfCommentsComesAfterTheLoadedOnes() {
        // The trailing page pair picks the answer by the page parameter: page 1 returns two of
        // total_cnt 3, page 2 the third.
        api.answer("GET", "/v1/board/book_comment.joa", """{"status":1,"total_cnt":"3","page":1,"comments":[
            {"comment_id":"k1","member_id":"m1","member_name":"Ann","comment":"First note","created":"20240101120000","is_blocked_comment":"N"},
            {"comment_id":"k2","member_id":"m2","member_name":"Bo","comment":"Second note","created":"20240102120000","is_blocked_comment":"N"}]}""", "page" to "1")
        api.answer("GET", "/v1/board/book_comment.joa", """{"status":1,"total_cnt":"3","page":2,"comments":[
            {"comment_id":"k3","member_id":"m3","member_name":"Cy","comment":"Third note","created":"20240103120000","is_blocked_comment":"N"}]}""", "page" to "2")
        val reader = openChapter()

        reader.findViewById<View>(R.id.reader_bottom_comment).performClick()
        val comments = ViewModelProvider(reader)[JVMReader::class.java].jeCommentList
        StandInApi.awaitMain { comments.value?.comments?.size == 2 }
        // Scrolling to the end of the list asks for the next page
        reader.findViewById<RecyclerView>(R.id.review_comment_contents_list).scrollBy(0, 10_000)
        StandInApi.awaitMain { comments.value?.comments?.size == 3 }

        // The order shows page 2 was appended after page 1, not put in front of it or in its
        // place.
        assertEquals(listOf("First note", "Second note", "Third note"), comments.value!!.comments.map { it.commentContent })
    }
}
