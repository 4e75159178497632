package androidx.room

import androidx.sqlite.db.SupportSQLiteQuery
import android.net.Uri
import app.animation.AnimationHost
import com.gallelio.ui.activity.FolioActivity
import kotlin.jvm.internal.Ref

/**
 * Kind 0 forwards all three arguments. Any other kind treats them as an epub page (AnimationHost),
 * its chapter's path in the book folder and the mime type it loads as.
 */
class RoomQueryRunnable(val first: Any, val kind: Int, val second: Any, val third: Any) : Runnable {

    override fun run() {

        when (kind) {
            0 -> {
                // QueryInterceptorDatabase is internal to room-runtime: its own lambda reporting the
                // query and its bound arguments to the query callback is run.
                first.javaClass.getDeclaredMethod("query\$lambda\$8", first.javaClass, SupportSQLiteQuery::class.java, third.javaClass)
                    .apply { isAccessible = true }.invoke(null, first, second as SupportSQLiteQuery, third)
            }
            else -> {
                val fragment = first as AnimationHost
                val path = second as Ref.ObjectRef<*>
                val mimeType = third as String
                val webView = fragment.webView
                // Nothing is loaded while the page has no web view.
                if (webView != null) {
                    val builder = StringBuilder()
                    val folder = (fragment.activity as FolioActivity).bookData?.folder
                    // The base URL is the book folder followed by path.element. A null part is
                    // appended as the text "null".
                    val baseUrl = builder.append(Uri.fromFile(folder).toString()).append('/').append(path.element as String?).toString()
                    // The chapter comes with the reader's page script; the page applies the
                    // reader settings once it has loaded.
                    webView.loadDataWithBaseURL(baseUrl, fragment.pageHtml(), mimeType, "UTF-8", null)
                }
            }
        }
    }

}
