/*
 * Gson fills one entry of an event's comment_book_code array into this title and code pair.
 */
package com.belnovex.mobile.view.eventDetail.Retrofit

import com.google.gson.annotations.SerializedName

class EventDetailCommentBookCode {
    // 작품명
    @SerializedName("book_title")
    var book_title: String? = null
    // 작품 코드
    @SerializedName("book_code")
    val book_code: String? = null
}
