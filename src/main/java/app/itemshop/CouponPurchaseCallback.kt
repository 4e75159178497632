/*
 * Callback that receives a purchase status string and acts only when it equals "SUCCESS". It adds
 * the bought coupon count to the count stored in preferences, then shows a completion dialog whose
 * confirm action finishes the activity. Last, it logs an analytics event. Any other status is
 * ignored.
 */
package app.itemshop

import android.os.Bundle
import app.analytics.AnalyticsLogger
import app.prefs.PrefsHelper
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog

internal class CouponPurchaseCallback(private val fragment: CouponFragment, private val couponAmount: String) :
    (String) -> Unit {
    override fun invoke(status: String) {
        if ("SUCCESS" == status) {
            val currentCoupon = PrefsHelper.getString(
                fragment.activity,
                "int_user_support_coupon"
            )
            // An empty stored value counts as 0. For example, stored "3" plus couponAmount "5"
            // saves "8". A non-numeric string in either value makes toInt throw
            // NumberFormatException before anything is saved.
            val currentMayo = currentCoupon.ifEmpty { "0" }.toInt()
            val changeMayo = (currentMayo + couponAmount.toInt()).toString()

            PrefsHelper.putString(
                fragment.activity,
                "int_user_support_coupon",
                changeMayo
            )

            BelnovexAlertDialog.showDialog(
                fragment.context,
                false,
                null,
                "",
                "후원쿠폰 $couponAmount" + "장 구매가 완료되었습니다.",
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
                FinishActivityAction(fragment)
            )
            // The logged "buy" value is the new running total, not the amount just bought.
            val buy = changeMayo.toInt()
            AnalyticsLogger.INSTANCE.logEvent(fragment.activity, "support_coupon", Bundle().apply {
                putString("action", "joa-support-buy-coupons")
                putInt("buy", buy)
            })
        }
    }
}
