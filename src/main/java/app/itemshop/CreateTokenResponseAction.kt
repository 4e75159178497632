/*
 * Handles the server reply to a subscription-token request. Status 1 passes true to the callback;
 * any other status shows an alert instead.
 */
package app.itemshop

import android.util.Log
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.retrofit.model.BaseResponse

class CreateTokenResponseAction(
    private val fragment: TicketItemShopFragment,
    private val callback: (Boolean) -> Unit,
) : (BaseResponse) -> Unit {
    override fun invoke(baseResponse: BaseResponse) {
        // Only status 1 counts as success. On failure the server message is shown, or a default
        // failure text when it is null. The dialog receives CreateTokenFailureAction, which passes
        // false to the same callback when it runs.
        if (baseResponse.status != 1) {
            Log.d("createToken", "postCreateSubscriptionsToken fail")
            BelnovexAlertDialog.showDialog(
                fragment.activity,
                false,
                null,
                "",
                baseResponse.message ?: "노블레스 정기구독에 실패하였습니다.",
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
                CreateTokenFailureAction(callback)
            )
        } else {
            Log.d("createToken", "postCreateSubscriptionsToken success")
            callback.invoke(true)
        }
    }
}
