/*
 * Reports the outcome of a chapter rental request to the user. Either way the progress dialog is
 * closed first. On success a completion toast is shown and the chapter's errorClearAction runs if
 * one is set. On failure the exception message is logged and the API error dialog is shown.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.util.Log
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import kotlinx.coroutines.flow.FlowCollector

class RentChapterCollector(private val chapter: JFFChapter) :
    FlowCollector<JEResult<String>> {

    override suspend fun emit(value: JEResult<String>) {
        when (value) {
            is JEResult.Success -> {
                BelnovexProgressDialog.hideDialog()
                BelnovexToast.showToast(chapter.activity, "대여가 완료되었습니다.")
                // When errorClearAction is null, nothing further runs after the toast.
                chapter.executionInfo.errorClearAction?.invoke()
            }
            is JEResult.Error -> {
                Log.e(
                    "fail",
                    "api_url: rent_coupon_use.joa / message: ${value.exception?.localizedMessage}"
                )
                BelnovexProgressDialog.hideDialog()
                BelnovexAlertDialog.apiErrorDialog(chapter.activity)
            }
        }
    }
}
