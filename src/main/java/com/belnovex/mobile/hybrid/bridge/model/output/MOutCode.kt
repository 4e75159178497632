/*
 * Bridge output that carries one integer code, serialized under the JSON key code.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

@Keep
data class MOutCode(var code: Int) : MOutBase()
