/*
 * Carries a link and a return page that may be null.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

@Keep
data class MOutRegisterPageMoveByJoaralink(
    var link: String,
    var return_page: MOutReturnPage?,
) : MOutBase()
