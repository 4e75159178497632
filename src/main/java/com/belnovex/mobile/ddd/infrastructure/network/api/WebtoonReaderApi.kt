/*
 * Declares the webtoon viewer's Retrofit endpoints. Map values may be any type.
 */
package com.belnovex.mobile.ddd.infrastructure.network.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface WebtoonReaderApi {
    @GET("v1/contents/viewer")
    suspend fun getBookChapter(
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any>
    ): Response<ResponseBody>

    /**
     * This is a root-relative path, and the call carries the fixed read_timeout header.
     */
    @POST("/v1/user/cash_minus")
    @FormUrlEncoded
    @Headers("read_timeout:30")
    suspend fun buyChapter(
        @FieldMap requestMap: Map<String, @JvmSuppressWildcards Any>
    ): Response<ResponseBody>
}
