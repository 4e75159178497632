/*
 * Mutable pair of deny and rent chapter counts, both starting at zero.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class SortGroup (
    var denyRentChapterCnt: Int = 0,
    var rentChapterCnt: Int = 0
        )
