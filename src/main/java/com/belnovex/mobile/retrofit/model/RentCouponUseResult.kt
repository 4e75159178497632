/*
 * Wraps one rental coupon usage record; data may be null.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class RentCouponUseResult(
    val data: RentCouponUseData? = null

) : BaseResponse()
