/*
 * Declares two form posts for user actions: the favorite path, parsed as Favorite, and the rent
 * coupon use path, parsed as RentCouponUseResult.
 */
package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.Favorite
import com.belnovex.mobile.retrofit.model.RentCouponUseResult
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserApi {
    /**
     * The leading slash makes this path resolve from the host root rather than relative to the
     * base URL.
     */
    @FormUrlEncoded
    @POST("/v1/user/favorite.joa")
    fun postFavorite(@FieldMap params: Map<String, String>) : Call<Favorite>

    /**
     * Adds a read_timeout header with value 30 to each request.
     */
    @FormUrlEncoded
    @Headers("read_timeout:30")
    @POST("v1/user/rent_coupon_use.joa")
    fun postRentCouponUse(@FieldMap params: Map<String, String>) : Call<RentCouponUseResult>

}
