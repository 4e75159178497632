/*
 * Callback that closes the book purchase activity when it is invoked.
 */
package com.belnovex.mobile.bookdetail

class OnSuccessFinish(private val activity: ActivityBookDetailPurchase) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
