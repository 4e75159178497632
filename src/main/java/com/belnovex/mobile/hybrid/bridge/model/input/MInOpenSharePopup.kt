/*
 * Groups a type string, a Long bookCode and a url string.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInOpenSharePopup(
    val type: String,
    val bookCode: Long,
    val url: String
) : MInBase()
