/*
 * Drives the web view's ebook chapter download bridge against StandInApi's local server and checks
 * what the page is told and what is stored. setUp stores the member, the push key and a Wi-Fi
 * network, then starts HybridActivity. requestDownload answers the book detail and chapter
 * requests, registers a status callback and asks for one chapter. The success test serves an
 * encrypted file, waits for the page to get SUCCESSFUL, and checks the Room rows, the saved file
 * and the download list bridge. The failure test points at a path with no file behind it, and the
 * last test only covers turning saved chapter files into plain files.
 */
package com.belnovex.mobile.hybrid.bridges

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import app.util.decryptEbookFile
import app.util.toPlainFile
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.javainterface.JavaInterfaceBelnovex
import com.google.gson.JsonParser
import java.io.File
import java.math.BigInteger
import java.nio.file.Files
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import app.util.StringHelpers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class EbookInfoToDownloadTest {
    /**
     * Read fresh on each use, so every test gets the application Robolectric set up for it.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * The chapter id used in the request, in the key derivation and in every Room lookup below.
     */
    private val cid = "12345678"
    private lateinit var activity: HybridActivity

    @Before
    fun setUp() {
        // Drops the database RoomHelper holds, so its next use builds it again for this test run.
        RoomHelper.dbEbook = null
        // The member id and the push key stored here are the values served() hashes into the file
        // key, and member number 77 is the owner used in every Room query.
        PrefsHelper.putString(app, "pref_agree_last_show_version", "1.0")
        PrefsHelper.putString(app, "str_user_member_no", "77")
        PrefsHelper.putString(app, "str_user_member_id", "reader")
        PrefsHelper.putString(app, "str_fcm_regid", "fcm-key")
        // Marks the active network as Wi-Fi before the activity starts, so the download runs under
        // the network conditions this test expects.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        // Started before the stand-in is set up, so that its start-up checks keep the stand-in's host.
        activity = Robolectric.buildActivity(HybridActivity::class.java).setup().get()
    }

    /** The chapter file as the server sends it: a 16-byte IV, then the AES/CBC ciphertext. */
    private fun served(epub: ByteArray): ByteArray {
        // The key is the 32-character hex MD5 of push key, member id and the cid passed through
        // decodeFromStorage. padStart restores leading zeros that BigInteger.toString(16) drops: a
        // digest starting with byte 0x0a gives 31 digits and is padded to 32. Those 32 ASCII bytes
        // make an AES-256 key.
        val key = BigInteger(1, MessageDigest.getInstance("MD5")
            .digest(("fcm-key" + "reader" + StringHelpers.decodeFromStorage(cid)).toByteArray())).toString(16).padStart(32, '0')
        // A fixed IV of bytes 0 through 15 is written in front of the file, so the reader must
        // take the IV from the first 16 bytes.
        val iv = ByteArray(16) { it.toByte() }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv))
        // PKCS5 padding rounds the ciphertext up to the next multiple of 16, adding a full block
        // when the size already fits: 30,000 bytes of epub become 30,016, and 30,032 with the IV.
        return iv + cipher.doFinal(epub)
    }

    /** The web asks for the download of chapter [cid] of book 1234 and listens for its status. */
    private fun requestDownload(api: StandInApi, fileUrl: String): ShadowWebView {
        // The detail answer gives status as a number and the chapter answer as a string; the
        // download succeeds with both forms.
        api.answer("GET", "/v1/book/detail.joa", """{"status":1,"book":{"book_code":"1234","subject":"Test book","writer_name":"Writer"}}""")
        // The chapter answer is given only to a request carrying this cid, and its download URL
        // sends the app back to the test server.
        api.answer("GET", "/v1/book/chapter.joa", """{"status":"1","chapter":{"ebook_download_url":"$fileUrl"}}""", "cid" to cid)
        val webView = shadowOf(activity.findViewById<WebView>(R.id.webview))
        val belnovex = webView.getJavascriptInterface("belnovex") as JavaInterfaceBelnovex
        // The callback is registered before the download is asked for, so every status of that
        // download is delivered to onEbookStatus.
        belnovex.register_ebook_download_status("""{"callback":"onEbookStatus"}""")
        belnovex.ebook_info_to_download("""{"downloadInfo":{"book_code":"1234","chapter":[{"cid":"$cid","sortno":1}]}}""")
        return webView
    }

    @Test
    fun theWebDownloadsAnEbookChapterAndIsToldItsProgress() {
        StandInApi().use { api ->
            val epub = ByteArray(30_000) { (it % 251).toByte() }
            // The file is placed where StandInApi's folder answers GET requests for the ebook/file
            // path.
            val file = api.folder.resolve("GET/ebook/file.json")
            Files.createDirectories(file.parent)
            Files.write(file, served(epub))
            val webView = requestDownload(api, api.server.baseUrl() + "ebook/file")

            // The download runs off the main thread, and awaitMain polls until the page has been
            // sent the SUCCESSFUL status.
            StandInApi.awaitMain { webView.lastLoadedUrl?.contains("SUCCESSFUL") == true }
            // bookCode is sent back as a number although the request gave it as a string, and
            // progress is sent as a double.
            assertEquals("""javascript:onEbookStatus({"bookCode":1234,"cid":"$cid","status":"SUCCESSFUL","progress":100.0,"message":null})""",
                webView.lastLoadedUrl)
            // Exactly one request reached the file path, and its query names the chapter and
            // carries is_download=Y.
            val download = api.requests.single { it.path == "/ebook/file" }
            assertTrue(download.query, download.query.contains("cid=$cid") && download.query.contains("is_download=Y"))

            // Rows are keyed by cid and by member number 77 from setUp.
            val row = RoomHelper.getEbookChapterInfo(cid, "77")!!
            assertEquals("SUCCESSFUL", row.downloadStatus)
            assertEquals(100, row.downloadPercent)
            val saved = File(RoomHelper.selectEbookDownloadFilepath(cid, "77"))
            // The file is stored encrypted, and decryptEbookFile must give back the exact epub
            // bytes.
            assertArrayEquals(epub, decryptEbookFile(saved).readBytes())
            // The recorded size is that of the file as saved on disk, not of the decrypted epub.
            assertEquals(saved.length(), RoomHelper.getEbookFileSize(cid, "77"))
            // The download list for member 77 holds this one book, with the subject from the
            // detail answer.
            assertEquals("Test book", RoomHelper.selectEbookDownloadList("", "77").single().subject)

            // The web's download list shows the finished chapter.
            val belnovex = webView.getJavascriptInterface("belnovex") as JavaInterfaceBelnovex
            belnovex.ebook_download_info("""{"callback":"onDownloads"}""")
            StandInApi.awaitMain { webView.lastLoadedUrl!!.startsWith("javascript:onDownloads(") }
            // The callback's argument is cut out of the script URL and parsed as JSON.
            val books = JsonParser.parseString(webView.lastLoadedUrl!!.removePrefix("javascript:onDownloads(").removeSuffix(")"))
                .asJsonObject["downloadInfoList"].asJsonArray
            val chapter = books.single().asJsonObject["chapter"].asJsonArray.single().asJsonObject
            // Here progress reads as the string 100, unlike the 100.0 sent in the status callback.
            assertEquals(listOf("1234", cid, "SUCCESSFUL", "100"), listOf(books[0].asJsonObject["book_code"].asString,
                chapter["cid"].asString, chapter["status"].asString, chapter["progress"].asString))
        }
    }

    @Test
    fun aFailedDownloadIsReportedAndLeavesNoRecord() {
        StandInApi().use { api ->
            val webView = requestDownload(api, api.server.baseUrl() + "ebook/missing")

            // The status is sent before the row is deleted on the download's thread: wait for both.
            StandInApi.awaitMain { webView.lastLoadedUrl?.contains("FAILED") == true && RoomHelper.getEbookChapterInfo(cid, "77") == null }
            // A failed download reports progress 0.0 in the same callback shape as a finished one.
            assertEquals("""javascript:onEbookStatus({"bookCode":1234,"cid":"$cid","status":"FAILED","progress":0.0,"message":null})""",
                webView.lastLoadedUrl)
            assertEquals(null, RoomHelper.getEbookChapterInfo(cid, "77"))
            // The user also gets the app's download failure toast.
            assertEquals("다운로드가 실패했습니다.", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun twoChaptersOfABookDecodeToTwoFiles() {
        // Chapter files live under the app's ebooks directory, in eBook followed by the book code.
        val dir = File(app.getDir("ebooks", 0), "eBook/1234").apply { mkdirs() }
        // toPlainFile gives each chapter a file named after the chapter without its extension.
        val first = File(dir, "c1.epub").apply { writeText("one") }.toPlainFile()
        val second = File(dir, "c2.epub").apply { writeText("two") }.toPlainFile()
        assertEquals(listOf("c1", "c2"), listOf(first.name, second.name))
        // The plain file holds sealBook's output for the written bytes.
        assertArrayEquals(StringHelpers.sealBook("one".toByteArray()), first.readBytes())
    }
}
