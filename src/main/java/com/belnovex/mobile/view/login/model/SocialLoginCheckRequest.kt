/*
 * A kotlinx.serialization request body with snake_case keys fixed by SerialName.
 */
package com.belnovex.mobile.view.login.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only social_type is required; each other field defaults to null when not given.
 */
@Serializable
data class SocialLoginCheckRequest(
  @SerialName("social_type")
  val social_type: String,
  @SerialName("access_token")
  val access_token: String? = null,
  @SerialName("refresh_token")
  val refresh_token: String? = null,
  @SerialName("state")
  val state: String? = null,
  @SerialName("code")
  val code: String? = null,
) {
  /**
   * Leaves refresh_token null. After the type, the positional order is access_token, state, code.
   */
  constructor(social_type: String, access_token: String?, state: String?, code: String?) :
    this(social_type, access_token, null, state, code)
}
