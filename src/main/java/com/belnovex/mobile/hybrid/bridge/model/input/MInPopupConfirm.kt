/*
 * Bridge input for a confirm popup: a title, a message and one button label.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInPopupConfirm(
    var title: String,
    var message: String,
    var button0: String
) : MInBase()
