/*
 * Bridge output for a social sign-in result; the snake_case property names become the JSON keys as
 * written, and data nests as an object.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

@Keep
data class MOutAuthSocial(
    var social_type: String,
    var refresh_token: String,
    var auth_code: String,
    var auth_state: String,
    var data: Map<String, Any>
) : MOutBase()
