/*
 * Builds the marathon strategy: marathonNeedPurchaseErrorCondition decides when it applies, and
 * the action buys at once through needPurchaseMarathonAction, with no alert.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import com.belnovex.mobile.ddd.infrastructure.network.ErrorActionStrategy

internal fun JFFWebtoonChapter.marathonNeedPurchaseErrorStrategy(
    activity: Activity
): ErrorActionStrategy {

    return ErrorActionStrategy(
        errorCondition = ::marathonNeedPurchaseErrorCondition,
        action = {
            needPurchaseMarathonAction(
                it
            )
        },
        activity = activity
    )
}
