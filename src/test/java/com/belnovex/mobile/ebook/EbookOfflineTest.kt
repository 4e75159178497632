/*
 * Tests the offline e-book library and its search screen against a Room database seeded in setUp
 * for member 77. It holds Beta (5 MB, with a sealed file on disk), Alpha (1 MB) and a zero-size
 * entry with cid 3_sample. The tests read the library through the real views: counting, sorting,
 * opening a book and then its chapter, and searching. The rows helper measures and lays out the
 * RecyclerView itself so its child rows exist to be read. sortBy and rows both drain the main
 * thread before reading.
 */
package com.belnovex.mobile.ebook

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import app.reader.DownloadManager2
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import com.gallelio.ui.activity.FolioActivity
import com.google.gson.Gson
import java.io.File
import app.util.StringHelpers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EbookOfflineTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Clears the static database and download manager so each test starts from fresh state
        // instead of one left by an earlier test.
        RoomHelper.dbEbook = null
        DownloadManager2.instance = null
        // The member number is stored before initializeDownloadUser runs, and it matches the "77"
        // passed for every seeded row.
        PrefsHelper.putString(app, "str_user_member_no", "77")
        RoomHelper.initializeDownloadUser(app)
        downloaded("1", "Beta", "11111111", 5L * 1024 * 1024)
        // Beta's chapter file is on disk, sealed as DownloadEbookManager seals it.
        val file = File(app.getDir("ebooks", 0), "beta").apply { writeBytes(StringHelpers.sealBook("epub".toByteArray())) }
        // Only Beta gets a real file path; the other entries keep the /none/<cid> path set in
        // downloaded.
        RoomHelper.updateEbookDownloadFilepath("11111111", file.path)
        downloaded("2", "Alpha", "22222222", 1024L * 1024)
        // The size of 0 here leaves the count asserted below at 2 of the three seeded entries.
        downloaded("3", "Only a sample", "3_sample", 0)
    }

    /** A finished chapter download, stored as DownloadEbookManager stores it. */
    private fun downloaded(bookCode: String, subject: String, cid: String, size: Long) {
        // Only book_code, subject and writer_name are given; subject is the text the list rows
        // show.
        val book = ItemBookDetailInfo.getParseData(JSONObject("""{"book_code":"$bookCode","subject":"$subject","writer_name":"Writer"}"""))
        val chapter = ItemBookChapterInfo(cid = cid, sortno = 1)
        // source_data is filled with the chapter's own JSON before the insert, so the stored row
        // carries it.
        chapter.source_data = Gson().toJson(chapter)
        RoomHelper.insertEbookDownloadList(book, chapter, "/none/$cid", "77")
        // Status and size are set after the insert, by cid and member. Size is stored as a decimal
        // string of bytes, for example 5L * 1024 * 1024 = 5242880 for Beta.
        RoomHelper.updateEbookDownloadStatus(cid, "SUCCESSFUL", "77")
        RoomHelper.updateChpaterFileSize(cid, size.toString(), "77")
    }

    /**
     * awaitMain { true } only drains pending main-thread work. The 1080x1920 measure and layout
     * then create the visible children, rows not VISIBLE are skipped, and the rest return their
     * tviewTitle text in screen order.
     */
    private fun rows(activity: AppCompatActivity): List<String> {
        StandInApi.awaitMain { true }
        val list = activity.findViewById<RecyclerView>(R.id.rview)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.tviewTitle).text.toString() }
    }

    /** The screen's own title (the list rows have a title view of the same id). */
    private fun title(activity: ActivityEbookOffline): CharSequence {
        // Only direct TextView children of container_main's parent are searched. single fails if
        // that header holds none or more than one tviewTitle.
        val header = activity.findViewById<View>(R.id.container_main).parent as ViewGroup
        return (0 until header.childCount).map { header.getChildAt(it) }.filterIsInstance<TextView>()
            .single { it.id == R.id.tviewTitle }.text
    }

    /**
     * Opens the sort sheet with the spinner and finds the single BottomDialogEbookSort fragment.
     * It then clicks the option by its view id and drains the main thread so the list is re-sorted
     * before rows reads it.
     */
    private fun sortBy(activity: ActivityEbookOffline, option: Int) {
        activity.findViewById<View>(R.id.llayoutSpinner).performClick()
        StandInApi.awaitMain { true }
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<BottomDialogEbookSort>().single()
        sheet.requireView().findViewById<View>(option).performClick()
        StandInApi.awaitMain { true }
    }

    @Test
    fun theOfflineLibraryListsDownloadedBooksSortsThemAndOpensOne() {
        val activity = Robolectric.buildActivity(ActivityEbookOffline::class.java).setup().get()
        val count = activity.findViewById<TextView>(R.id.tviewCount)
        StandInApi.awaitMain { count.text == "2" }
        assertEquals("2", count.text)
        // With books the list shows and the "no purchased works" notice does not.
        assertEquals(listOf(false, true), listOf(R.id.tviewNotice, R.id.rview).map { activity.findViewById<View>(it).isShown })

        sortBy(activity, R.id.llayoutTitle)
        assertEquals("제목 순", activity.findViewById<TextView>(R.id.tviewSort).text)
        // Sorting by title puts Alpha before Beta.
        assertEquals(listOf("Alpha", "Beta"), rows(activity))

        sortBy(activity, R.id.llayoutSize)
        assertEquals("용량 순", activity.findViewById<TextView>(R.id.tviewSort).text)
        // Sorting by size puts the larger book first: Beta at 5242880 bytes, then Alpha at
        // 1048576.
        assertEquals(listOf("Beta", "Alpha"), rows(activity))
        val list = activity.findViewById<RecyclerView>(R.id.rview)
        // Beta's 5242880 bytes show as 5MB.
        assertEquals("총 용량 : 5MB", list.getChildAt(0).findViewById<TextView>(R.id.tviewRecommend).text)

        // Clicking a book opens its chapter list on the same screen. The header title becomes the
        // book's subject and the count drops to its one chapter.
        list.getChildAt(0).performClick()
        StandInApi.awaitMain { count.text == "1" }
        assertEquals("Beta", title(activity))
        assertEquals("1", count.text)

        // rows is called here for its layout pass, so getChildAt(0) is the chapter row. Clicking
        // it starts FolioActivity with the book code, the chapter cid and the offline flag.
        rows(activity)
        list.getChildAt(0).performClick()
        val reader = shadowOf(app).nextStartedActivity
        assertEquals(FolioActivity::class.java.name, reader.component?.className)
        assertEquals("1", reader.getStringExtra("com.gallelio.extra.BOOKCODE"))
        assertEquals("11111111", reader.getStringExtra("com.gallelio.extra.BOOKCID"))
        assertEquals(true, reader.getBooleanExtra("com.gallelio.extra.OPENFROMOFFLINE", false))
    }

    @Test
    fun searchingTheDownloadedBooksOfflineShowsOnlyTheMatches() {
        val offline = Robolectric.buildActivity(ActivityEbookOffline::class.java).setup().get()
        // The search button starts ActivityEbookOfflineSearch, and the started intent is reused to
        // build that activity.
        offline.findViewById<View>(R.id.llayoutSearchBtn).performClick()
        val opened = shadowOf(offline).nextStartedActivity
        assertEquals(ActivityEbookOfflineSearch::class.java.name, opened.component?.className)

        val activity = Robolectric.buildActivity(ActivityEbookOfflineSearch::class.java, opened).setup().get()
        val count = activity.findViewById<TextView>(R.id.tviewCount)
        StandInApi.awaitMain { count.text == "2" }
        val query = activity.findViewById<EditText>(R.id.sview)
        query.setText("Alp")
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would. "Alp" matches only
        // Alpha, so the count is 1.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.container_main).visibility)
        assertEquals("1", count.text)
        assertEquals(listOf("Alpha"), rows(activity))

        // No subject matches Gamma: the count shows 0, the notice appears and the list container
        // is gone.
        query.setText("Gamma")
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("0", count.text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llayoutNotice).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llayoutRview).visibility)
    }
}
