/*
 * Carries one mutable type string as an MOutBase subclass.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

@Keep
data class MOutRegisterViewMode(
    var type: String
) : MOutBase()
