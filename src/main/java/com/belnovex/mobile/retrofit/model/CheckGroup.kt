/*
 * Mutable record of a sort number, a position and a checked flag.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class CheckGroup(
    var sortno: Int = 0,
    var position: Int = 0,
    var isChecked: Boolean = false
)
