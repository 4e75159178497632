/*
 * Pairs a type string with a nullable is_verify flag, where null differs from false.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInOpenItemshopPage(
    val type: String,
    val is_verify: Boolean?
) : MInBase()
