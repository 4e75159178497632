/*
 * Serves JavaScript text on a NanoHTTPD route by using the request's last path segment as a key
 * into a map held by the route's init parameter. A missing entry still gives a 200 response with
 * an empty body. Any exception in the lookup gives a 500 with a small JSON failure body. The get
 * method builds its own response and never consults the fallback overrides below.
 */
package app.resource

import android.util.Log
import app.cache.LinkedMapHolderB
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.router.RouterNanoHTTPD

class JsResourceHandler : RouterNanoHTTPD.DefaultHandler() {

    override fun get(server: RouterNanoHTTPD.UriResource, urlParams: Map<String, String>?, request: NanoHTTPD.IHTTPSession?): Response {
        val method = request!!.method
        val uri = request.uri
        Log.v("c", "Method: " + method + ", Uri: " + uri)
        var response: Response
        try {
            // The resource key is the last path segment of the URI
            val slashIndex1 = uri.lastIndexOf('/')
            // For "/js/app.js" the key is "app.js"; with no slash, lastIndexOf returns -1 and the
            // whole URI becomes the key.
            val key = uri.substring(slashIndex1 + 1, uri.length)
            val mapHolder = server.initParameter(LinkedMapHolderB::class.java)
            val map = mapHolder.map
            val codeResource = map[key] as String?
            response =
                NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/javascript", if (codeResource == null) "" else codeResource)
            response.addHeader("Accept-Ranges", "bytes")
        } catch (ex: Exception) {
            Log.e("c", "Exception in get", ex)
            // Failures are reported only through this status and body, after the exception is
            // logged.
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, null, "{\"success\":false}")
        }
        return response
    }

    override fun getMimeType(): String? {
        return null
    }

    override fun getStatus(): Response.IStatus {
        return Response.Status.OK
    }

    override fun getText(): String {
        return "{\"success\":false}"
    }

}
