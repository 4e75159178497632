package app.resource

import android.util.Log
import app.cache.LinkedMapHolderB
import app.net3.HttpRequest
import http.HttpResponse2
import http.HttpStatus
import router.ItemShopDialogHelper

class CssResourceHandler : ItemShopDialogHelper.ResourceHandler() {

    override fun handle(server: ItemShopDialogHelper.ServerContext, request: HttpRequest?): HttpResponse2 {
        // A null request throws here, before the try, so it never becomes a 500.
        val method = request!!.method
        val uri = request.uri
        Log.v("a", "Method: " + method + ", Uri: " + uri)
        var response: HttpResponse2
        try {
            // The resource key is the last path segment of the URI
            val slashIndex1 = uri.lastIndexOf('/')
            // For "/res/main.css" the key is "main.css"; a URI with no slash is used whole.
            val key = uri.substring(slashIndex1 + 1, uri.length)
            val mapHolder = server[LinkedMapHolderB::class.java]
            val map = mapHolder.map
            val codeResource = map[key] as String?
            response =
                HttpResponse2.create(HttpStatus.OK, "text/css", if (codeResource == null) "" else codeResource)
            response.addHeader("Accept-Ranges", "bytes")
        } catch (ex: Exception) {
            Log.e("a", "Exception in get", ex)
            // A map value that is not a String lands here too.
            response = HttpResponse2.create(HttpStatus.INTERNAL_ERROR, null, "{\"success\":false}")
        }
        return response
    }

    override fun getMimeType(): String? {
        return null
    }

    override fun initialize() {}

    override fun getText(): String {
        return "{\"success\":false}"
    }

}
