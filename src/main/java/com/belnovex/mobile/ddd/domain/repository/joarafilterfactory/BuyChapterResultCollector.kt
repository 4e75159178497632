/*
 * Handles the result of a chapter purchase request: both success and error close the progress
 * dialog first. A success shows a purchase toast, shows an optional reward toast read from the
 * response JSON, and then runs the chapter's error-clear action. An error logs the exception and
 * shows the generic API error dialog.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.util.Log

import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast

import kotlinx.coroutines.flow.FlowCollector

import org.json.JSONObject


class BuyChapterResultCollector(
    private val isMarathon: Boolean,
    private val chapter: JFFChapter
): FlowCollector<JEResult<String>> {
    override suspend fun emit(value: JEResult<String>) {
        if (value is JEResult.Success) {
            BelnovexProgressDialog.hideDialog()
            if (isMarathon) {
                // When the book is null the text falls back to "1장". The "장" suffix is dropped, so
                // "3장" turns into "3" in the marathon toast.
                val unlock = chapter.book?.requiredCashForPurchase(chapter.activity) ?: "1장"
                BelnovexToast.showToast(chapter.activity, unlock.removeSuffix("장") + "딱지가 사용되었습니다.", 700)
            } else
                BelnovexToast.showToast(chapter.activity, "구매가 완료되었습니다.")

            // A parse failure is only logged, so the clear action below still runs.
            try {
                val json = JSONObject(value.data)
                if (json.has("buy_reward_msg")) {
                    val msg = json.getString("buy_reward_msg")
                    // An empty reward message is skipped, so no blank toast appears.
                    if (msg.length > 0) BelnovexToast.showToast(chapter.activity, msg, 3000)
                }
            } catch (e: Exception) {
                Log.e("JSON_PARSE", "Failed to parse reward message: ${e.message}")
            }
            // This runs after all toasts and does nothing when no clear action is set.
            chapter.executionInfo.errorClearAction?.invoke()
        } else if (value is JEResult.Error) {
            // Only the error's message is logged here, because the dialog text is generic.
            Log.e("fail", "api_url: premium.joa / message: ${value.exception?.localizedMessage}")
            BelnovexProgressDialog.hideDialog()
            BelnovexAlertDialog.apiErrorDialog(chapter.activity)
        }
    }
}
