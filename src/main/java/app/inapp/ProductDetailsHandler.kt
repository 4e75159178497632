/*
 * Takes queried ProductDetails, keeps only the requested product type (subscriptions or one-time),
 * and writes them into the model's shared productDetailsList, replacing its contents. For
 * subscriptions it also drops products without offer details. If none remain, it reports "failed
 * skuDetails load" through payHelper.onFailure and returns without calling back. Otherwise the
 * completion callback is posted to the main thread.
 */
package app.inapp

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.ProductDetails

class ProductDetailsHandler(
    private val isSubs: Boolean,
    private val model: InAppPayModel,
    private val callback: () -> Unit
) : (List<ProductDetails>) -> Unit {

    override fun invoke(details: List<ProductDetails>) {
        Log.d("InAppPayModel", "Received product details. Total size: ${details.size}")

        val filtered = if (isSubs) {
            val subsList = details.filter { it.productType == ProductType.SUBS }
            Log.d("InAppPayModel", "Filtered SUBS products. Size: ${subsList.size}")
            subsList
        } else {
            val inappList = details.filter { it.productType == ProductType.INAPP }
            Log.d("InAppPayModel", "Filtered INAPP products. Size: ${inappList.size}")
            inappList
        }

        // Clearing before adding makes the list hold only this result, not products from earlier
        // queries.
        model.productDetailsList.clear()
        model.productDetailsList.addAll(filtered)

        if (isSubs) {
            // Keep only subscriptions that carry offer details
            val validSubsProducts = model.productDetailsList.filter { product ->
                val hasOfferDetails = !product.subscriptionOfferDetails.isNullOrEmpty()
                Log.d("InAppPayModel", "Product: ${product.productId}, Has offer details: $hasOfferDetails")
                hasOfferDetails
            }
            // At this point the list already holds the type-filtered products, so the early return
            // leaves them in place.
            if (validSubsProducts.isEmpty()) {
                Log.e("InAppPayModel", "No valid subscription products found")
                model.payHelper.onFailure?.invoke("failed skuDetails load")
                return
            }
            model.productDetailsList.clear()
            model.productDetailsList.addAll(validSubsProducts)

            // Offer token 로깅
            model.productDetailsList.forEach { product ->
                product.subscriptionOfferDetails?.forEach { offerDetails ->
                    Log.d(
                        "InAppPayModel",
                        "Offer Token for ${product.productId}: ${offerDetails.offerToken}"
                    )
                }
            }
        }
        // Posted so the callback runs on the main looper whichever thread delivered the details.
        Handler(Looper.getMainLooper()).post { callback() }
    }
}
