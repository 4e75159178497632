/*
 * Callback that calls postPremiumJoa on the activity with "buy".
 */
package com.belnovex.mobile.bookdetail

class PostPremiumBuyCallback(private val activity: ActivityBookDetailPurchase) : () -> Unit {
    override fun invoke() {
        activity.postPremiumJoa("buy")
    }
}
