package com.belnovex.mobile

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.belnovex.mobile.ebook.EventDownload
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntentServiceDownloadingTest {
    val results = mutableListOf<EventDownload.Result>()

    @Subscribe
    fun onDownload(result: EventDownload.Result) {
        results.add(result)
    }

    /** Hands the service a download of book 1234, chapter 55, in the given state; events are taken from then on. */
    private fun startDownload(status: Int) {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The stand-in manager numbers from 0, which the service takes as "no download"; real ids start above it.
        manager.enqueue(DownloadManager.Request(Uri.parse("https://files.test/cover.png")))
        val id = manager.enqueue(DownloadManager.Request(Uri.parse("https://files.test/book.zip")))
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status)

        EventBus.getDefault().register(this)
        val service = Robolectric.buildService(IntentServiceDownloading::class.java).create().get()
        service.onHandleWork(Intent("ACTION_START").putExtra("KEY_DOWNLOAD_ID", id)
            .putExtra("KEY_DOWNLOAD_BOOKCODE", "1234").putExtra("KEY_DOWNLOAD_CID", "55"))
    }

    @Test
    fun theFinishedDownloadIsReportedOnceForItsBookAndChapter() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The stand-in manager numbers from 0, which the service takes as "no download"; real ids start above it.
        manager.enqueue(DownloadManager.Request(Uri.parse("https://files.test/cover.png")))
        val id = manager.enqueue(DownloadManager.Request(Uri.parse("https://files.test/book.zip")))
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL)

        EventBus.getDefault().register(this)
        val service = Robolectric.buildService(IntentServiceDownloading::class.java).create().get()
        service.onHandleWork(Intent("ACTION_START").putExtra("KEY_DOWNLOAD_ID", id)
            .putExtra("KEY_DOWNLOAD_BOOKCODE", "1234").putExtra("KEY_DOWNLOAD_CID", "55"))
        shadowOf(Looper.getMainLooper()).idle()
        EventBus.getDefault().unregister(this)

        assertEquals(1, results.size)
        assertEquals(id, results[0].download_id)
        assertEquals("1234", results[0].book_code)
        assertEquals("55", results[0].cid)
    }

    @Test
    fun aFailedDownloadIsReportedOnceAndNoLongerPolled() {
        startDownload(DownloadManager.STATUS_FAILED)
        // a poller that never stops re-posts itself at once, so the looper is run a few steps, not until idle
        val looper = shadowOf(Looper.getMainLooper())
        repeat(5) { if (!looper.isIdle) looper.runOneTask() }
        EventBus.getDefault().unregister(this)

        assertEquals(1, results.size)
        assertTrue(looper.isIdle)
    }
}
