package androidx.room

import androidx.sqlite.db.SupportSQLiteQuery
import android.net.Uri
import com.gallelio.ui.activity.FolioActivity
import kotlin.jvm.internal.Ref

/**
 * Kind 0 forwards all three arguments. Any other kind treats them as fragment, path holder and
 * mime type.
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
                // The epub page here is FolioActivity: its current chapter file is the content.
                val fragment = first as FolioActivity
                val path = second as Ref.ObjectRef<*>
                val mimeType = third as String
                val webView = fragment.webView
                val builder = StringBuilder()
                val chapter = fragment.chapters[fragment.chapterIndex]
                // The base URL is the chapter's folder followed by path.element. A null part is
                // appended as the text "null".
                val baseUrl = builder.append(Uri.fromFile(chapter.parentFile).toString()).append('/').append(path.element as String?).toString()
                webView.loadDataWithBaseURL(baseUrl, chapter.readText(), mimeType, "UTF-8", null)
                // The reader settings are applied to the loaded page.
                fragment.f0()
            }
        }
    }

}
