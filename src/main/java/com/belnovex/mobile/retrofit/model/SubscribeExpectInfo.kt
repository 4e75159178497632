/*
 * Response model for an upcoming subscription: its price, original price, pay day, and start and
 * end dates.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class SubscribeExpectInfo (
    val data : DataSubscribeExpectInfo = DataSubscribeExpectInfo()
) : BaseResponse() {
    @Keep
    class DataSubscribeExpectInfo (
        val price : Int = 0,
        val origin_price : String = "",
        val pay_day : String = "",
        val start_date : String = "",
        val end_date : String = ""
    )
}
