package app.reader

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.gallelio.ui.activity.FolioActivity

/**
 * The epub reader module's entry point: holds the application context and builds the intent that
 * opens a decrypted book in FolioActivity.
 */
class DownloadManager2(context: Context) {

    @JvmField
    var context: Context? = context

    /**
     * Port handed to the reader for its local resource server.
     */
    @JvmField
    var port: Int = DEFAULT_PORT

    /**
     * The intent is started from the application context, hence FLAG_ACTIVITY_NEW_TASK.
     */
    fun buildReaderIntent(epubPath: String): Intent {
        val intent = Intent(context, FolioActivity::class.java)
        intent.putExtra("config", null as Parcelable?)
        intent.putExtra("com.gallelio.extra.OVERRIDE_CONFIG", false)
        intent.putExtra("com.gallelio.extra.PORT_NUMBER", port)
        intent.putExtra("com.gallelio.extra.READ_LOCATOR", null as Parcelable?)
        intent.putExtra("com.gallelio.epub_asset_path", epubPath)
        intent.putExtra(
            "epub_source_type",
            if (epubPath.contains("file:///android_asset/")) FolioActivity.EpubSourceType.ASSETS
            else FolioActivity.EpubSourceType.SD_CARD
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /** Opens the reader on an epub file. */
    fun openBook(epubPath: String) {
        context!!.startActivity(buildReaderIntent(epubPath))
    }

    companion object {
        const val DEFAULT_PORT = 8080

        @JvmField
        var instance: DownloadManager2? = null

        /** The shared instance, created on first use from the reader module's context (AppContext.context). */
        @JvmStatic
        fun get(): DownloadManager2 {
            if (instance == null) {
                synchronized(DownloadManager2::class.java) {
                    if (instance == null) {
                        instance = DownloadManager2(com.gallelio.AppContext.context ?: throw IllegalStateException("-> context == null"))
                    }
                }
            }
            return instance!!
        }
    }
}
