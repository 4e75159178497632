/*
 * Carries a type string and an idList of strings, both reassignable.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInEbookFileDelete(var type: String, var idList: List<String>) : MInBase()
