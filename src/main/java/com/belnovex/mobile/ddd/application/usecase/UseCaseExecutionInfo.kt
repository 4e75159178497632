/*
 * Bundles optional success, error-clear and failure callbacks and a return page, all defaulting to
 * null.
 */
package com.belnovex.mobile.ddd.application.usecase

import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage

data class UseCaseExecutionInfo(
    val successAction: (() -> Unit)? = null,
    val errorClearAction: (() -> Unit)? = null,
    val failureAction: (() -> Unit)? = null,
    val returnPage: MOutReturnPage? = null
)
