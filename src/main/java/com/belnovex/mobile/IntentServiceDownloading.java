/*
 * Polls the platform DownloadManager for one download and reports its progress on the default
 * EventBus. onHandleWork handles only ACTION_START intents, copies the download id, book code and
 * content id from extras into fields, and posts ProgressPoller to the handler when the id is
 * positive. The poller reads those same fields, posts an EventDownload.Result with a whole-number
 * percentage on each pass, and re-posts itself while isDownloading stays true.
 */
package com.belnovex.mobile;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.belnovex.mobile.ebook.EventDownload;

import org.greenrobot.eventbus.EventBus;

public class IntentServiceDownloading extends JobIntentService {

    public DownloadManager downloadManager;
    public long downloadId = 0L;
    public String bookCode = "";
    public String contentId = "";

    public boolean isDownloading = false;
    public final Handler handler = new Handler();
    public final ProgressPoller progressPoller = new ProgressPoller();

    @Override
    public final void onHandleWork(@NonNull Intent intent) {
        if (intent != null) {
            String intentAction = intent.getAction();
            if ("ACTION_START".equals(intentAction)) {
                // Fetched once and reused by later starts and by the poller, which reads it
                // without a null check.
                if (downloadManager == null)
                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                if (intent.hasExtra("KEY_DOWNLOAD_ID")) {
                    downloadId = intent.getLongExtra("KEY_DOWNLOAD_ID", 0L);
                }
                if (intent.hasExtra("KEY_DOWNLOAD_POSITION")) {
                    intent.getIntExtra("KEY_DOWNLOAD_POSITION", 0);
                }
                if (intent.hasExtra("KEY_DOWNLOAD_BOOKCODE")) {
                    bookCode = intent.getStringExtra("KEY_DOWNLOAD_BOOKCODE");
                }
                if (intent.hasExtra("KEY_DOWNLOAD_CID")) {
                    contentId = intent.getStringExtra("KEY_DOWNLOAD_CID");
                }

                // Zero, the default when the id extra is absent, starts no polling.
                if (downloadId > 0L) {
                    isDownloading = true;
                    handler.post(progressPoller);
                }
            }
        }
    }

    // Reports download progress and re-posts itself until the download succeeds or fails.
    private class ProgressPoller implements Runnable {

        @Override
        public final void run() {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(q);
            // An empty cursor means no row for this id, so the poller stops without posting.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The flag is cleared before the event is posted, so a successful or failed
                // download still gets one final report.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    isDownloading = false;
                }
                // Example: 512 of 2048 bytes gives 25.0, posted as 25; a total of 0 gives NaN,
                // which passes the check below and casts to 0.
                float per = (float) ((Float.parseFloat(Integer.toString(downloadedBytes)) / totalBytes) * 100.0);
                // Negative results, such as from a total reported as -1, are clamped to 0.
                if (per < 0)
                    per = 0;
                EventBus.getDefault().post(new EventDownload.Result(downloadId, bookCode, contentId, (int) per));

                cursor.close();
                // Every status other than successful or failed re-posts at once, with no delay between
                // queries.
                if (isDownloading) {
                    handler.post(progressPoller);
                }
            } else {
                cursor.close();
            }
        }
    }
}
