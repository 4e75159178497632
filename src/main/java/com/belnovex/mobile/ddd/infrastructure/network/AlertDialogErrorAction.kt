/*
 * Holds optional callbacks for an alert dialog's two buttons and its dismissal.
 */
package com.belnovex.mobile.ddd.infrastructure.network

data class AlertDialogErrorAction(
    val secondBtnAction: (suspend () -> Unit)? = null,
    val firstBtnAction: (suspend () -> Unit)? = null,
    val dismissAction: (() -> Unit)? = null,
)
