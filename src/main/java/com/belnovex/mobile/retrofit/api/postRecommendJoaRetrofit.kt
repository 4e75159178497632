/*
 * Form-posts to the recommend path like BookApi.postRecommendJoa; the body is typed as String, and
 * the leading slash resolves it from the host root.
 */
package com.belnovex.mobile.retrofit.api

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface postRecommendJoaRetrofit {
    @FormUrlEncoded
    @POST("/v1/book/recommend.joa")
    fun postRetrofit(@FieldMap params: Map<String, String>) : Call<String>
}
