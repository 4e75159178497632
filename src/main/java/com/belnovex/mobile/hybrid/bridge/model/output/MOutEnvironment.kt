/*
 * Holds one environment entry read from or written to JSON: id, title, description, web and API
 * base URLs, env and provide-type tags, and start and end times as raw strings.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson leaves any
 * absent key as an empty string.
 */
@Keep
data class MOutEnvironment(
    @SerializedName("environment_id") val environmentId: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("belnovex_web_url") val belnovexWebUrl: String = "",
    @SerializedName("belnovex_api_url") val belnovexApiUrl: String = "",
    @SerializedName("belnovex_auth_api_url") val belnovexAuthApiUrl: String = "",
    @SerializedName("belnovex_writer_api_url") val belnovexWriterApiUrl: String = "",
    @SerializedName("belnovex_auth_web_url") val belnovexAuthWebUrl: String = "",
    @SerializedName("belnovex_write_web_url") val belnovexWriteWebUrl: String = "",
    @SerializedName("webtoon_api_url") val webtoonApiUrl: String = "",
    @SerializedName("webtoon_web_url") val webtoonWebUrl: String = "",
    @SerializedName("env") val env: String = "",
    @SerializedName("target_provide_type") val targetProvideType: String = "",
    @SerializedName("start_datetime") val startDateTime: String = "",
    @SerializedName("end_datetime") val endDateTime: String = "",
    @SerializedName("ip_description") val ipDescription: String = "",
)
