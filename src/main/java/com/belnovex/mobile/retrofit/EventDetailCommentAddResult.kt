/*
 * Gson target for the reply to adding a comment: status, errorCode read from error_code, message
 * and the new comment_id.
 */
package com.belnovex.mobile.Retrofit

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class EventDetailCommentAddResult {

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("error_code")
    var errorCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("comment_id")
    var comment_id: String? = null
}
