package androidx.room

import androidx.sqlite.db.SupportSQLiteQuery
import kotlin.jvm.internal.Ref

/**
 * Kind 0 forwards all three arguments. Any other kind treats them as fragment, path holder and
 * mime type.
 */
class RoomQueryRunnable(val first: Any, val kind: Int, val second: Any, val third: Any) : Runnable {

    override fun run() {

        when (kind) {
            0 -> {
                QueryInterceptorDatabase.q(
                    first as QueryInterceptorDatabase,
                    second as SupportSQLiteQuery,
                    third as QueryInterceptorProgram
                )
            }
            else -> {
                val fragment = first as m3.n_2
                val path = second as Ref.ObjectRef<*>
                val mimeType = third as String
                val webView = fragment.j
                // Nothing is loaded while fragment.j is null.
                if (webView != null) {
                    val builder = StringBuilder()
                    val urlSource = fragment.l
                    // The base URL is urlSource.z() followed by path.element. A null part is
                    // appended as the text "null".
                    val baseUrl = builder.append(urlSource?.z()).append(path.element as String?).toString()
                    val contextView = fragment.j
                    val context = contextView?.context
                    val content = fragment.b
                    // fragment.r must be set here, or !! throws.
                    val readerConfig = fragment.r!!
                    webView.loadDataWithBaseURL(baseUrl, l3.d_2.b(context, content, readerConfig), mimeType, "UTF-8", null)
                    val currentConfig = fragment.r
                    fragment.D(currentConfig ?: c3.a_2())
                }
            }
        }
    }

}
