/*
 * Gson envelope for an event detail call: status, error code, message, and the nested event body,
 * null if absent.
 */
package com.belnovex.mobile.Retrofit

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class EventDetailResult {

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("error_code")
    var errorCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("event")
    val event: EventDetailData? = null

}
