/*
 * Holds one page record where only page is required and every other property defaults to null.
 */
package com.gallelio.model

import androidx.annotation.Keep

@Keep
data class MOutReturnPage(
        var page: String,
        var bookCode: Long? = null,
        var cid: String? = null,
        var sortno: Int? = null,
        var pageName: String? = null,
        var is_verify: Boolean? = null
)
