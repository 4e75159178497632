/*
 * Holds a required page string plus five optional fields that stay null unless set.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

/**
 * Unlike its sibling outputs, this class does not extend MOutBase.
 */
@Keep
data class MOutReturnPage(
    var page: String,
    var bookCode: Long? = null,
    var cid: String? = null,
    var sortno: Int? = null,
    var pageName: String? = null,
    var is_verify: Boolean? = null
)
