/*
 * Builds the regular need-purchase strategy: needPurchaseErrorCondition decides when it applies,
 * and the action shows the confirmation alert.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.infrastructure.network.ErrorActionStrategy

internal fun JFFWebtoonChapter.needPurchaseErrorStrategy(
    activity: Activity,
    executionInfo: UseCaseExecutionInfo
): ErrorActionStrategy {

    return ErrorActionStrategy(
        errorCondition = ::needPurchaseErrorCondition,
        action = {
            showNeedPurchaseAlert(
                it,
                activity,
                executionInfo
            )
        },
        activity = activity
    )
}
