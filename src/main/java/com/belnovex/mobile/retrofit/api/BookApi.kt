/*
 * Declares Retrofit calls for book lists, details, recommendation lists and chapter contents, each
 * parsed into its own model. It also has one form post to the recommend path, answered with a
 * BaseResponse.
 */
package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.BookDetailResult
import com.belnovex.mobile.retrofit.model.BookList
import com.belnovex.mobile.retrofit.model.ItemBookContentsRetrofit
import com.belnovex.mobile.search.model.ItemRecommendList
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface BookApi {
    /**
     * A path that begins with a slash, as this one does, resolves from the host root and drops any
     * path segment of the base URL. The detail and recommend_list_api paths have no slash and
     * resolve relative to the base URL.
     */
    @GET("/v1/book/list.joa")
    fun getBookList(@QueryMap params: Map<String, String>) : Call<BookList>

    @GET("v1/book/detail.joa")
    fun getBookDetail(@QueryMap params: Map<String, String>) : Call<BookDetailResult>

    @GET("v1/book/recommend_list_api.joa")
    fun getRecommendList(@QueryMap params: Map<String, String>) : Call<ItemRecommendList>

    @GET("/v1/book/chapter.joa")
    fun getBookChapter(@QueryMap params: Map<String, String>) : Call<ItemBookContentsRetrofit>

    @FormUrlEncoded
    @POST("/v1/book/recommend.joa")
    fun postRecommendJoa(@FieldMap params: Map<String, String>) : Call<BaseResponse>
}
