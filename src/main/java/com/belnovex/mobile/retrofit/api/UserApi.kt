package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.Favorite
import com.belnovex.mobile.retrofit.model.RentCouponUseResult
import qh.b_2
import vh.d_2
import vh.e_2
import vh.k_2
import vh.o_2

interface UserApi {
    @e_2
    @o_2("/v1/user/favorite.joa")
    fun postFavorite(@d_2 params: Map<String, String>) : b_2<Favorite>

    /**
     * Carries "read_timeout:30", the same value as three PayApi calls; postFavorite has none.
     */
    @e_2
    @k_2("read_timeout:30")
    @o_2("v1/user/rent_coupon_use.joa")
    fun postRentCouponUse(@d_2 params: Map<String, String>) : b_2<RentCouponUseResult>

}
