/*
 * Response that nests cash product listings: data holds groups, and each group's item list holds
 * entries with a product id, name, normal price, cash amount and extra text.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class CashListResult(
    val data: List<CashListData> = arrayListOf()
) : BaseResponse() {
    @Keep
    data class CashListData(
        val item: List<CashListDataItem> = arrayListOf()
    ) {
        @Keep
        data class CashListDataItem(
            val aos_product_id: String = "",
            val good_name: String = "",
            val good_price_normal: String = "",
            val good_cash: String = "",
            val add_text: String = " "
        )
    }
}
