/*
 * Holds a server error body that Gson decodes.
 */
package com.belnovex.mobile.ddd.infrastructure.network.model

import com.google.gson.annotations.SerializedName

/**
 * Absent JSON keys leave their fields null.
 */
data class JEAPIError(
    @SerializedName("status") val status: Int? = null,
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("message_title") val messageTitle: String? = null,
    @SerializedName("message") val message: String? = null
)
