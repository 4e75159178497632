/*
 * Pairs a popup open time with purchase info, both kept as mutable plain strings.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

@Keep
data class MOutInappSubscribeInfo(
    var popupOpenTime: String,
    var purchaseInfo: String,
) : MOutBase()
