/*
 * Declares one Retrofit GET that sends the map as query parameters and returns the raw response.
 */
package com.belnovex.mobile.ddd.infrastructure.network.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface EtcApi {
    @GET("v1/environmentswitch/info.joa")
    suspend fun fetchEnvironment(
        @QueryMap map: Map<String, String>
    ): Response<ResponseBody>
}
