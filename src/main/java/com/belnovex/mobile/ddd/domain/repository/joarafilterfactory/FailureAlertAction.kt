/*
 * Wraps a use case's failure action as a suspend callback that runs it on the main dispatcher and
 * does nothing when the action is null.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class FailureAlertAction(private val executionInfo: UseCaseExecutionInfo) : suspend () -> Unit {
    public override suspend operator fun invoke() {
        withContext(Dispatchers.Main) { executionInfo.failureAction?.invoke() }
    }
}
