/*
 * Callback that calls postPremiumJoa on the activity with "rentbuy".
 */
package com.belnovex.mobile.bookdetail

class PostPremiumRentBuyCallback(private val activity: ActivityBookDetailPurchase) : () -> Unit {
    override fun invoke() {
        activity.postPremiumJoa("rentbuy")
    }
}
