/*
 * Hides the progress dialog, then calls buyChapter directly, with no confirmation alert.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

internal suspend fun JFFWebtoonChapter.needPurchaseMarathonAction(retryUrl: String) {
    BelnovexProgressDialog.hideDialog()
    buyChapter()
}
