/*
 * Gson maps a comment response here; status, error_code and message stay null when absent.
 */
package com.belnovex.mobile.Retrofit

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CommentResult {
    @SerializedName("status")
    var status: Int? = null

    @SerializedName("error_code")
    var error_code: Int? = null

    @SerializedName("message")
    var message: String? = null


}
