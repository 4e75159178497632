/*
 * Carries an alert dialog's texts; each field is nullable but defaults to empty rather than null.
 */
package com.belnovex.mobile.ddd.infrastructure.network

data class AlertDialogErrorText(
    val title: String? = "",
    val message: String? = "",
    val subMessage: String? = "",
    val eventMessage: String? = "",
    val firstBtnText: String? = "",
    val secondBtnText: String? = "",
)
