package app.inapp

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

// 현재 사용자가 특정 productId에 해당하는 구독을 하고 있는지 확인하는 함수입니다.
// suspendCancellableCoroutine을 사용하여 coroutine으로 감싸기 때문에,
// 비동기 API 호출 결과를 받을 때까지 suspend(대기)하고,
// 성공 시 true/false를, 실패 시 false를 반환합니다.
suspend fun InAppPayModule.checkIfUserHasSubscription(productId: String): Boolean {
    return suspendCancellableCoroutine { continuation ->
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("subs").build()
        ) { billingResult, purchases ->
            val hasSubscription = if (billingResult.responseCode != 0) {
                false
            } else {
                // A purchase counts only if its products include productId, its state is PURCHASED
                // and autoRenewing is true. A missing autoRenewing counts as false.
                purchases.any {
                    it.products.contains(productId) &&
                            it.purchaseState == Purchase.PurchaseState.PURCHASED &&
                            it.isAutoRenewing
                }
            }
            continuation.resume(hasSubscription)
        }
    }
}
