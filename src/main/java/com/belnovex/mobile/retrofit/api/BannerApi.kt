/*
 * Declares one Retrofit call that form-encodes the given map and posts it to the banner ctr_count
 * path, returning a BaseResponse.
 */
package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.BaseResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BannerApi {
    @FormUrlEncoded
    @POST("/v1/banner/ctr_count.joa")
    fun postCtrCount(@FieldMap params: Map<String, String>) : Call<BaseResponse>
}
