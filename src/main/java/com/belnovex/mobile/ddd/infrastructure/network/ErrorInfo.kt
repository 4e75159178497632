/*
 * Pairs an error code with optional dialog text; null codes never match.
 */
package com.belnovex.mobile.ddd.infrastructure.network

data class ErrorInfo(
    val errorCode: Int?,
    val alertDialogErrorText: AlertDialogErrorText? = null,
)
