package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * What the webview_init bridge tells the page at start: the session token, the common request
 * values (named as in the API's common parameters) and the saved environment, or null when the
 * release environment is in use.
 */
@Keep
data class MOutWebviewInit(
    @SerializedName("token")
    val token: String,
    @SerializedName("ver")
    val ver: String,
    @SerializedName("device")
    val device: String,
    @SerializedName("deviceuid")
    val deviceuid: String,
    @SerializedName("devicetoken")
    val devicetoken: String,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("api_key")
    val apiKey: String,
    @SerializedName("environment")
    val environment: MOutEnvironment?
) : MOutBase()
