/*
 * Invokes executionInfo's failure callback; when failureAction is null, nothing happens.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo

/**
 * 구매가 필요한 화 실패
 */
internal fun notifyAlertFailure(
    executionInfo: UseCaseExecutionInfo
) {
    executionInfo.failureAction?.invoke()
}
