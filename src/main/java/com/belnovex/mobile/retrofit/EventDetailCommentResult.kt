/*
 * One page of event comments from Gson: page and offset as Int, total_cnt as a String, and a
 * read-only comments list that only Gson fills.
 */
package com.belnovex.mobile.Retrofit

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class EventDetailCommentResult {

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("page")
    var page: Int? = null

    @SerializedName("total_cnt")
    var total_cnt: String? = null

    @SerializedName("offset")
    var offset: Int? = null

    @SerializedName("comments")
    val comments: List<EventDetailCommentData>? = null
}
