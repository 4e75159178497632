/*
 * Runs the failure callback on the main dispatcher.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 메인 스레드에서 실패 처리
 */
internal suspend fun needPurchaseAlertAction(
    executionInfo: UseCaseExecutionInfo
) {
    // withContext suspends the caller until the callback returns, then resumes on the caller's
    // dispatcher.
    withContext(Dispatchers.Main) {
        notifyAlertFailure(executionInfo)
    }
}
