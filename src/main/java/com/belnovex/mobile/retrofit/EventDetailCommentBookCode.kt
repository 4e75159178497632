/*
 * Gson target pairing book_code with book_title; book_code is read-only in Kotlin, so only
 * deserialization fills it.
 */
package com.belnovex.mobile.Retrofit

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class EventDetailCommentBookCode {
    @SerializedName("book_code")
    val book_code: String? = null

    @SerializedName("book_title")
    var book_title: String? = null
}
