package com.gallelio.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.annotations.AnnotationDaoImpl
import app.reader.DownloadManager2
import app.ui.EbookSettingsDialog
import app.util.openReaderOffline
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.jvm.internal.b0_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FolioActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** A two-chapter epub: container, package document and two xhtml pages. */
    private fun tinyEpub(): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            fun put(name: String, text: String) {
                zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry()
            }
            put("mimetype", "application/epub+zip")
            put("META-INF/container.xml", """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""")
            put("OEBPS/content.opf", """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>Tiny Book</dc:title></metadata><manifest><item id="c1" href="ch1.xhtml" media-type="application/xhtml+xml"/><item id="c2" href="ch2.xhtml" media-type="application/xhtml+xml"/></manifest><spine><itemref idref="c1"/><itemref idref="c2"/></spine></package>""")
            put("OEBPS/ch1.xhtml", "<html><body><p>The first chapter.</p></body></html>")
            put("OEBPS/ch2.xhtml", "<html><body><p>Here the dragon wakes.</p></body></html>")
        }
        return out.toByteArray()
    }

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shown(activity: Activity, text: String) =
        texts(activity.window.decorView).firstOrNull { it.text.toString() == text }

    /** Opens the epub as a downloaded chapter (stored as DownloadEbookManager stores it) is opened. */
    private fun openDownloadedBook(): Intent {
        DownloadManager2.instance = null
        val stored = File(app.getDir("ebooks", 0), "chapter").apply { writeBytes(b0_2.q(tinyEpub())) }
        openReaderOffline(stored.path, "77", "12345678", "1234", 1, false)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    @Config(shadows = [SearchingWebView::class])
    fun aDownloadedEpubOpensInTheReaderAndIsPagedSearchedAndBookmarked() {
        val reader = Robolectric.buildActivity(FolioActivity::class.java, openDownloadedBook()).setup().get()

        assertTrue(shown(reader, "Tiny Book") != null && shown(reader, "1 / 2") != null)
        assertTrue(shadowOf(reader.webView).lastLoadedUrl!!.endsWith("OEBPS/ch1.xhtml"))

        shown(reader, "검색")!!.performClick()
        val opened = shadowOf(reader).nextStartedActivityForResult
        val search = Robolectric.buildActivity(ActivityEbookSearch::class.java, opened.intent).setup().get()
        search.searchInput.setText("dragon")
        shown(search, "검색")!!.performClick()
        val list = findList(search.window.decorView)!!
        StandInApi.awaitMain { list.adapter.count > 0 }
        assertEquals("2. Here the dragon wakes.", list.adapter.getItem(0).toString())
        list.performItemClick(null, 0, 0)
        shadowOf(reader).receiveResult(opened.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertTrue(shown(reader, "2 / 2") != null)
        assertTrue(shadowOf(reader.webView).lastLoadedUrl!!.endsWith("OEBPS/ch2.xhtml"))

        shown(reader, "책갈피")!!.performClick()
        assertTrue(shown(reader, "책갈피 해제") != null)
        assertTrue((reader.database.getDao() as AnnotationDaoImpl).getBookmarkId(reader.href, "77") > 0)
    }

    @Test
    fun theSettingsSheetChangesTheReaderAndTheChangeIsKept() {
        val intent = openDownloadedBook()
        val reader = Robolectric.buildActivity(FolioActivity::class.java, intent).setup().get()
        val zoom = reader.webView.settings.textZoom

        shown(reader, "설정")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = reader.supportFragmentManager.fragments.filterIsInstance<EbookSettingsDialog>().single()
        sheet.requireView().findViewById<View>(R.id.iviewFontSizePlus).performClick()
        assertEquals(zoom + 10, reader.webView.settings.textZoom)

        val reopened = Robolectric.buildActivity(FolioActivity::class.java, intent).setup().get()
        shadowOf(reopened.webView).webViewClient.onPageFinished(reopened.webView, shadowOf(reopened.webView).lastLoadedUrl)
        assertEquals(zoom + 10, reopened.webView.settings.textZoom)
    }

    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}
