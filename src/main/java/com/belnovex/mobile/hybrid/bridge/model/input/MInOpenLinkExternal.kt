/*
 * Holds one immutable link string as a MInBase data class value.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInOpenLinkExternal(val link: String) : MInBase()
