/*
 * Logs whether a subscription-token removal succeeded, treating status 1 as success. No UI or
 * callback follows either result.
 */
package app.itemshop

import android.util.Log
import com.belnovex.mobile.retrofit.model.BaseResponse

/**
 * Callback for the postRemoveSubscriptionsToken request.
 */
object RemoveTokenResponseAction : (BaseResponse) -> Unit {

    override fun invoke(baseResponse: BaseResponse) {
        if (baseResponse.status != 1) {
            Log.d("removeToken", "postRemoveSubscriptionsToken fail")
        } else {
            Log.d("removeToken", "postRemoveSubscriptionsToken success")
        }
    }
}
