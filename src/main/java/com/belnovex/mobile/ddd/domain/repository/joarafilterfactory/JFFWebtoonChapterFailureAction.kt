/*
 * Runs the optional failureAction from suspend code, or does nothing when it is null.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo

internal suspend fun UseCaseExecutionInfo.runFailureAction() {
    failureAction?.invoke()
}
