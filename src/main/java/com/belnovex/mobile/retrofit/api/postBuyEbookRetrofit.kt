/*
 * Form-posts to the ebook purchase path like PayApi.postBuyEbook, with the response body typed as
 * String instead of BookDetailResult.
 */
package com.belnovex.mobile.retrofit.api

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface postBuyEbookRetrofit {
    @FormUrlEncoded
    @POST("v1/pay/ebook.joa")
    fun postRetrofit(@FieldMap params: Map<String, String>) : Call<String>
}
