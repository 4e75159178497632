/*
 * Sends a completed store purchase to the server for subscription verification. It shows the
 * progress dialog and adds the purchase token to the base request parameters. It then posts them
 * with an OptionalResponseListener wrapping a VerifySubscriptionResponseAction, which reports to a
 * SubscriptionResultCallback.
 */
package app.itemshop

import app.inapp.OptionalResponseListener
import com.android.billingclient.api.Purchase
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.requester.RetrofitPay

class PurchaseVerifier(
    private val itemShop: TicketItemShopFragment,
) : (Purchase) -> Unit {
    override operator fun invoke(purchase: Purchase) {
        BelnovexProgressDialog.showDialog(itemShop.requireContext())
        val purchaseToken = purchase.purchaseToken
        val listener = SubscriptionResultCallback(itemShop)
        val params = HashMap<String, String>()
        val param = RetrofitRequester.getBaseParameter(itemShop.requireContext())
        // The purchase token is the only field taken from the purchase.
        param["purchase_token"] = purchaseToken
        itemShop.viewModelItemShop
        val inner = VerifySubscriptionResponseAction(itemShop, listener)
        RetrofitPay().postVerifySubscriptions(param, OptionalResponseListener(inner))
    }
}
