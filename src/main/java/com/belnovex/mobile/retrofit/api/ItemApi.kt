package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.ItemResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The whole query comes from the caller's map; this call adds no fields of its own.
 */
interface ItemApi {
    @GET("v1/item/info.joa")
    fun getInfoJoa(@QueryMap params: Map<String, String>) : Call<ItemResult>
}
