/*
 * Holds one reassignable message string as a MInBase data class value.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInMessage(var message : String) : MInBase()
