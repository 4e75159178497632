/*
 * Posts a support-coupon purchase. It reads the typed count from the fragment's binding, stores it
 * as buy_count in the fragment's request parameters, and passes the count to
 * CouponPurchaseCallback through ResultStringListener.
 */
package app.itemshop

import app.inapp.ResultStringListener
import com.belnovex.mobile.retrofit.requester.RetrofitPay

class SubmitCouponAction(private val fragment: CouponFragment) : () -> Unit {

    override fun invoke() {
        val binding = fragment.binding!!
        val string = binding.countInput.text.toString()
        fragment.requestParams["buy_count"] = string
        RetrofitPay().postSupportCoupon(
            fragment.requestParams,
            ResultStringListener(CouponPurchaseCallback(fragment, string)),
        )
    }
}
