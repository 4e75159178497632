/*
 * Reports a coupon list response through the callback as one of three outcomes. It sends "FAILED"
 * with null for a failed request or a status other than 1, "EMPTY" with the empty list, or
 * "SUCCESS" with the list.
 */
package app.inapp

import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.MembershipCouponResult

internal class MembershipCouponListener(
    private val callback: (String, List<MembershipCouponResult.MembershipCouponData>?) -> Unit
) : RetrofitDataListener<MembershipCouponResult> {
    override fun onSuccess(data: MembershipCouponResult) {
        if(data.status != 1) {
            onFailed(0, "")
            return
        }

        if (data.data.isEmpty()) {
            callback.invoke("EMPTY", data.data)
        } else {
            callback.invoke("SUCCESS", data.data)
        }
    }

    override fun onFailed(errorCode: Int, message: String) {
        callback.invoke("FAILED", null)
    }
}
