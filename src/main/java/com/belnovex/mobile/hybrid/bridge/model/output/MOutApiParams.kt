/*
 * Bridge output with two strings, emitted under the JSON keys param1 and param2.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

@Keep
data class MOutApiParams(val param1: String, val param2: String) : MOutBase()
