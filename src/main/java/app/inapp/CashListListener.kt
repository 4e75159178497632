/*
 * Fills caller-owned holders from the first entry of a cash list response and reports through the
 * callback. It sends "SUCCESS" with the first product, the ids and the products, or "FAILED" with
 * three nulls when status is not 1 or the data list is empty.
 */
package app.inapp

import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.CashListResult
import kotlin.jvm.internal.Ref

internal class CashListListener(
    private val productIds: ArrayList<String>,
    private val firstItem: Ref.ObjectRef<ProductInfo>,
    private val items: ArrayList<ProductInfo>,
    private val callback: (String, ProductInfo?, ArrayList<String>?, ArrayList<ProductInfo>?) -> Unit
) : RetrofitDataListener<CashListResult> {
    override fun onSuccess(data: CashListResult) {
        if (data.status == 1) {
            val responseData = data.data
            if (responseData.isEmpty()) {
                onFailed(0, "")
                return
            }
            val cashListModel = data.data[0]
            // Items are appended to the passed lists without clearing them first, so reusing the
            // same lists keeps their earlier entries.
            for (i in cashListModel.item.indices) {
                productIds.add(cashListModel.item[i].aos_product_id)
                val listItem = ProductInfo(
                    cashListModel.item[i].good_name,
                    cashListModel.item[i].aos_product_id,
                    cashListModel.item[i].good_price_normal,
                    cashListModel.item[i].good_cash,
                    cashListModel.item[i].add_text
                )
                // With an empty item list, firstItem keeps whatever element it already held.
                if (i == 0) {
                    firstItem.element = listItem
                }
                items.add(listItem)
            }
            callback.invoke("SUCCESS", firstItem.element, productIds, items)
        } else {
            onFailed(0, "")
        }
    }

    override fun onFailed(errorCode: Int, message: String) {
        callback.invoke("FAILED", null, null, null)
    }
}
