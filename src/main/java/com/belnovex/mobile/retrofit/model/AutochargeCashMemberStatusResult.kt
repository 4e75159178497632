/*
 * Response model for the autocharge cash membership status, holding a date-based and an
 * amount-based item next to the status fields inherited from BaseResponse.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class AutochargeCashMemberStatusResult(
    val data: AutochargeCashMemberStatus?
) : BaseResponse() {
    @Keep
    class AutochargeCashMemberStatus(
        val date_based: AutochargeCashMemberItem?,
        val amount_based: AutochargeCashMemberItem?
    ) {
        /**
         * Each numeric field defaults to 0 and the status defaults to an empty string when no
         * value is supplied.
         */
        @Keep
        class AutochargeCashMemberItem(
            val trigger_value: Int = 0,
            val display_product_price_cash: Int = 0, // 결제 되는 캐시 금액
            val transaction_status: String = "" // 결제 상태
        )
    }
}
