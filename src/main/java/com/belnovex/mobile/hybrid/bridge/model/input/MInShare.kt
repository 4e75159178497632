/*
 * Bridge input that groups the text, link and image URL strings used for sharing.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInShare(
    var text: String,
    var link: String,
    var imageUrl: String
) : MInBase()
