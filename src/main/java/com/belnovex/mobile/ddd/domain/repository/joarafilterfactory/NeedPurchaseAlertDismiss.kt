/*
 * Closing the purchase alert without buying is reported as a failure through notifyAlertFailure.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo

/**
 * 구매가 필요한 화 구매취소
 */
internal fun needPurchaseAlertDismiss(
    executionInfo: UseCaseExecutionInfo
) {
    notifyAlertFailure(executionInfo)
}
