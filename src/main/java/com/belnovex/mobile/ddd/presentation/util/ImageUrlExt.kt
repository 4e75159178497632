/*
 * Rewrites image URLs so that their f, w, h and q query parameters take the given values, which
 * default to WEBP, 124, 190 and 70. Both the extension and its JvmName-renamed plain form go
 * through makeUrl. makeUrl rebuilds the URL from the scheme, authority and path, puts the four
 * parameters first and then copies the original's other parameters.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.net.Uri
import android.util.Log

object ImageUrlExt {

    private const val TAG = "ImageUrlExt"

    enum class ImageFormat(val value: String) {
        WEBP("webp"),
        AVIF("avif");

        /**
         * toString returns the lowercase value that is written as the f parameter.
         */
        override fun toString(): String {
            return value
        }
    }

    const val DEFAULT_WIDTH = 124
    const val DEFAULT_HEIGHT = 190

    const val DEFAULT_QUALITY = 70


    fun String.appendImageParams(
        f: ImageFormat = ImageFormat.WEBP,
        w: Int = DEFAULT_WIDTH,
        h: Int = DEFAULT_HEIGHT,
        q: Int = DEFAULT_QUALITY
    ): String {
        val rawUrl = this
        return makeUrl(rawUrl, f, w, h, q)
    }

    @JvmName("appendImageParamsTo")
    fun appendImageParams(url: String, f: ImageFormat, w: Int, h: Int, q: Int): String = url.appendImageParams(f, w, h, q)

    private fun makeUrl(
        rawUrl: String,
        format: ImageFormat,
        w: Int,
        h: Int,
        q: Int
    ): String {
        var url = rawUrl
        Log.d(TAG, "Input URL: $url")
        try {
            val parsedUri = Uri.parse(url)

            val uriBuilder = Uri.Builder()
                .scheme(parsedUri.scheme)
                .authority(parsedUri.authority)
                .path(parsedUri.path)
                .appendQueryParameter("f", format.toString())
                .appendQueryParameter("w", w.toString())
                .appendQueryParameter("h", h.toString())
                .appendQueryParameter("q", q.toString())

            // The original f, w, h and q are skipped so that each appears only once. A name
            // repeated in the input keeps only its first value. Example: ?w=10&k=1 becomes
            // ?f=webp&w=124&h=190&q=70&k=1.
            parsedUri.queryParameterNames?.forEach { paramName ->
                if (paramName !in listOf("f", "w", "h", "q")) {
                    parsedUri.getQueryParameter(paramName)?.let { paramValue ->
                        uriBuilder.appendQueryParameter(paramName, paramValue)
                    }
                }
            }

            url = uriBuilder.build().toString()
            Log.d(TAG, "Output URL: $url")
        } catch (e: Exception) {
            Log.d(TAG, "Error URL: $url", e)
        }

        return url
    }
}
