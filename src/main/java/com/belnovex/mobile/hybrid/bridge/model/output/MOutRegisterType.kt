/*
 * Holds one mutable type string as an MOutBase output payload.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

@Keep
data class MOutRegisterType(
    var type: String
) : MOutBase()
