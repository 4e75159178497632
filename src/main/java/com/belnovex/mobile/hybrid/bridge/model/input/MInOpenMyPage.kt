/*
 * Holds pageName, a non-null is_verify flag, and is_foreign_auth typed as String.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInOpenMyPage(
    val pageName: String,
    val is_verify: Boolean,
    val is_foreign_auth: String
) : MInBase()
