/*
 * Fetches the same chapter path as BookApi.getBookChapter but declares the body as a String.
 */
package com.belnovex.mobile.retrofit.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface getBookChapterRetrofit {
    @GET("/v1/book/chapter.joa")
    fun getRetrofit(@QueryMap params: Map<String, String>) : Call<String>
}
