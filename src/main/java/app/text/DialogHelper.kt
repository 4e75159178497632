package app.text

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.google.gson.Gson
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.router.RouterNanoHTTPD
import org.readium.r2.shared.Locator
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * ResourceServer's search route, /search?spineIndex=N&query=WORD: finds the query in the spine's
 * chapter N. The chapter is loaded with the search script into a WebView on the main thread
 * (WindowFindRunnable); this request's thread waits until LocatorsCallback has the places, at most
 * 30 s, and answers them as a JSON array of locators. The router makes one handler per request.
 */
class DialogHelper : RouterNanoHTTPD.DefaultHandler() {

    lateinit var webView: WebView

    val locators: MutableList<Locator> = ArrayList()

    override fun get(uriResource: RouterNanoHTTPD.UriResource, urlParams: Map<String, String>?, session: NanoHTTPD.IHTTPSession): Response {
        val server = uriResource.initParameter(ResourceServer::class.java)
        val query = session.parameters["query"]?.firstOrNull()
        val link = session.parameters["spineIndex"]?.firstOrNull()?.toIntOrNull()?.let { server.spine.getOrNull(it) }
        if (query.isNullOrEmpty() || link == null) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, "")
        }
        val fileData = Ref.ObjectRef<String>()
        fileData.element = File(link.href).readText()
        val main = Handler(Looper.getMainLooper())
        synchronized(this) {
            main.post(WindowFindRunnable(this, link, query, fileData))
            (this as Object).wait(30_000)
        }
        main.post { if (this::webView.isInitialized) webView.destroy() }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", Gson().toJson(locators))
    }

    override fun getText(): String = ""

    override fun getMimeType(): String = "application/json"

    override fun getStatus(): Response.IStatus = Response.Status.OK
}
