/*
 * Groups a Long bookCode, cid, Int sortno, pageName and nullable is_verify flag.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInOpenViewerPage(
    val bookCode: Long,
    val cid: String,
    val sortno: Int,
    val pageName: String,
    val is_verify: Boolean?
) : MInBase()
