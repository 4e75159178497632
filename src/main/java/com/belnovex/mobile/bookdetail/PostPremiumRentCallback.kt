/*
 * Callback that calls postPremiumJoa on the activity with "rent".
 */
package com.belnovex.mobile.bookdetail

class PostPremiumRentCallback(private val activity: ActivityBookDetailPurchase) : () -> Unit {
    override fun invoke() {
        activity.postPremiumJoa("rent")
    }
}
