/*
 * Bridge input that carries a single link string; @Keep stops the shrinker from removing or
 * renaming it.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInOpenWebtoonPage(
    val link: String
) : MInBase()
