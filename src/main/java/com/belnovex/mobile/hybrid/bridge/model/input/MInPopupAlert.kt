/*
 * Bridge input for an alert popup: a title, a message and two button labels, all required strings.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInPopupAlert(
    var title: String,
    var message: String,
    var button0: String,
    var button1: String
) : MInBase()
