/*
 * Response that pairs book detail info with rent coupon data and extends BaseResponse.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class BookDetailResult(
    var book: ItemBookDetailInfo,
    var coupon_rent_data: BookDetailRentCouponData,
) : BaseResponse()
