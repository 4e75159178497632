/*
 * Handles a subscription verification reply. Status 1 reports true to the callback; anything else
 * shows an alert whose final action is VerifyFailureAction.
 */
package app.itemshop

import android.util.Log
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.retrofit.model.BaseResponse

class VerifySubscriptionResponseAction(
    private val fragment: TicketItemShopFragment,
    private val callback: SubscriptionResultCallback,
) : (BaseResponse?) -> Unit {

    override fun invoke(baseResponse: BaseResponse?) {
        // Because of the safe call, a null response fails this check and is handled as a failure.
        // Its alert then falls back to the default failure text, since there is no message.
        if (baseResponse?.status == 1) {
            Log.d("postVerifySubscriptions", "baseResponse.status == 1")
            callback.invoke(true)
        } else {
            BelnovexAlertDialog.showDialog(
                fragment.activity,
                false,
                null,
                "",
                baseResponse?.message ?: "노블레스 정기구독에 실패하였습니다.",
                "",
                "",
                "",
                "",
                "",
                "",
                null,
                null,
                null,
                null,
                null,
                VerifyFailureAction(callback)
            )
        }
    }
}
