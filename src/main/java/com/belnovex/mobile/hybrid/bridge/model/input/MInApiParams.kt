/*
 * Holds two immutable strings, param1 and param2, as a MInBase data class.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInApiParams(val param1: String, val param2: String) : MInBase()
