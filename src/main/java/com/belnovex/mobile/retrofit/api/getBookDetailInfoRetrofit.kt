/*
 * Requests the book detail path like BookApi.getBookDetail, but with the body typed as a String.
 */
package com.belnovex.mobile.retrofit.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface getBookDetailInfoRetrofit {
    @GET("v1/book/detail.joa")
    fun getRetrofit(@QueryMap params: Map<String, String>) : Call<String>
}
