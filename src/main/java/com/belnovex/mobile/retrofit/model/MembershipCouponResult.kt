/*
 * Response model holding a list of membership coupons, each with title, type, count and expiry
 * date as strings. The list defaults to empty.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class MembershipCouponResult(
    val data: List<MembershipCouponData> = ArrayList<MembershipCouponData>()

) : BaseResponse() {
    @Keep
    data class MembershipCouponData(
        val coupon_title: String = "",
        val coupon_type: String = "",
        val num: String = "",
        val coupon_expire_date: String = ""


    )
}
