/*
 * Subscription-info response model that nests DataKcpSubscribeInfoJoa, which starts as an empty
 * instance when no data is passed.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class KcpSubscribeInfoJoa(
    val data: DataKcpSubscribeInfoJoa = DataKcpSubscribeInfoJoa(),
): BaseResponse() {
    /**
     * This is a plain class, not a data class, so two instances are equal only if they are the
     * same object; every field, including prices and dates, is a string that defaults to empty.
     */
    @Keep
    class DataKcpSubscribeInfoJoa(
        val account_method: String = "",
        val amt_price: String = "",
        val card_code: String = "",
        val card_name: String = "",
        val start_date: String = "",
        val end_date: String = "",
        val good_name: String = "",
        val subscribe_status: String = "",
        val subscribe_date: String = ""
    )
}
