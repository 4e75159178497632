/*
 * Login response model in which user holds the login result and data holds an error's title, text
 * and link; both are nullable and default to null.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class LoginResponse(
    val user: LoginData? = null,
    val data: ErrorData? = null
): BaseResponse() {
    @Keep
    data class LoginData(val user: String)

    @Keep
    data class ErrorData(val title: String, val contents_str: String, val link: String)
}
