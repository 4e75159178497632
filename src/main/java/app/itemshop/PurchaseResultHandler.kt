/*
 * Handles the voucher product lookup. On SUCCESS it shows progress, stores the voucher, appends
 * ids to names and infos to items, and takes baseAmount from the first item. It then starts
 * billing and queries product details. Only after that query finishes are the purchase row's click
 * listener and the callback set up. FAILED hides progress and calls the callback, while any other
 * code does neither.
 */
package app.itemshop

import app.adapter.DispatchingClickListener
import app.inapp.ProductInfo

class PurchaseResultHandler(private val viewModel: ItemShopVoucherFragment, private val callback: () -> Unit) : (String, ProductInfo?, ArrayList<String>?, ArrayList<ProductInfo>?) -> Unit {
    override fun invoke(resultBody: String, data: ProductInfo?, productIds: ArrayList<String>?, productInfoList: ArrayList<ProductInfo>?) {
        if(resultBody == "SUCCESS") {
            viewModel.setProgressVisible(true)
            if(data != null) viewModel.inAppPayModel.shopVoucher = data
            val productIdList = viewModel.names
            if(productIds != null) productIdList.addAll(productIds)
            if(productInfoList != null) {
                val productInfo = viewModel.items
                productInfo.addAll(productInfoList)
                // This index throws if items is still empty after the append.
                viewModel.baseAmount = productInfo[0].cash
            }

            // A missing coupon_code or sourceActivity falls back to an empty string.
            val currentCode = viewModel.requestParams["coupon_code"] ?: ""
            val activity = viewModel.sourceActivity ?: ""

            val inAppPayModel = viewModel.inAppPayModel
            inAppPayModel.initBillingClient(currentCode, activity, isBelnovexPayment = false)
            inAppPayModel.queryProductDetails(productIdList, false) {
                val binding = viewModel.binding
                binding.llayoutPurchase.setOnClickListener(DispatchingClickListener(5, viewModel, currentCode))
                callback()
            }
        }else if(resultBody == "FAILED") {
            viewModel.setProgressVisible(false)
            callback()
        }
    }
}
