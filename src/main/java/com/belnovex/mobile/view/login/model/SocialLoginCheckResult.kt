/*
 * Kotlinx serialization models for the social login check reply: Data is the outer object and may
 * nest a Response holding a token bundle, so access and refresh tokens can appear at either level.
 */
package com.belnovex.mobile.view.login.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class SocialLoginCheckResult {
    /**
     * Every property is nullable with a null default, so a key missing from the JSON decodes as
     * null instead of failing.
     */
    @Serializable
    data class Data(
        @SerialName("response") val response: Response? = null,
        @SerialName("http_status") val http_status: Int? = null,
        @SerialName("access_token") val access_token: String? = null,
        @SerialName("refresh_token") val refresh_token: String? = null,
        @SerialName("social_type") val social_type: String? = null,
        @SerialName("id") val id: String? = null,
        @SerialName("signin_token") val signin_token: String? = null,
    )

    @Serializable
    data class Response(
        @SerialName("access_token") val access_token: String? = null,
        @SerialName("token_type") val token_type: String? = null,
        @SerialName("refresh_token") val refresh_token: String? = null,
        @SerialName("expires_in") val expires_in: Int? = null,
        @SerialName("refresh_token_expires_in") val refresh_token_expires_in: Int? = null,
    )
}
