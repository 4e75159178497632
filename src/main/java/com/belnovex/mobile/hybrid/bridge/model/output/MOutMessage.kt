/*
 * Wraps a single mutable message string as a MOutBase subtype.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

@Keep
data class MOutMessage(
    var message: String,
) : MOutBase()
