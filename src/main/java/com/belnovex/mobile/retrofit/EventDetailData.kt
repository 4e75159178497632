/*
 * Event detail body parsed by Gson: title, content, times and the iscomment flag are all nullable
 * Strings, plus a nested list of EventDetailCommentBookCode entries.
 */
package com.belnovex.mobile.Retrofit

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class EventDetailData {

    @SerializedName("idx")
    var idx: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("theme_sub_title")
    var theme_sub_title: String? = null

    @SerializedName("endtime")
    var endtime: String? = null

    @SerializedName("iscomment")
    var iscomment: String? = null

    @SerializedName("event_id")
    var event_id: String? = null

    @SerializedName("starttime")
    var starttime: String? = null

    /**
     * Stays null, not empty, when the key is missing, so readers need a null check before
     * iterating.
     */
    @SerializedName("comment_book_code")
    var comment_book_code: List<EventDetailCommentBookCode>? = null

}
