package app.inapp

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

// 현재 사용자가 특정 productId에 해당하는 구독을 하고 있는지 확인하는 함수입니다.
// SubscriptionCheckCoroutine과 달리, coroutine으로 감싸진 api 호출의 내용(Purchase 객체)을 직접 반환합니다.
// Purchase가 존재하면 반환, 존재하지 않거나 acknowledged 되었다면 null 반환합니다.
suspend fun InAppPayModule.getUserHasSubscriptionInfo(productId: String): Purchase? {
    return suspendCancellableCoroutine { continuation ->
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("subs").build()
        ) { billingResult, purchases ->
            val subscriptionInfo = if (billingResult.responseCode != 0) {
                null
            }
            else {
                // A missing acknowledged flag counts as acknowledged, so such purchases give null.
                // When several purchases match, find returns the first one in list order.
                purchases.find {
                    it.products.contains(productId) &&
                            it.purchaseState == Purchase.PurchaseState.PURCHASED &&
                            !it.isAcknowledged
                }
            }
            continuation.resume(subscriptionInfo)
        }
    }
}
