/*
 * Declares Retrofit suspend endpoints for the novel reader: themes, recommended books, book detail
 * and chapters, and user actions such as buying, renting, recommending, favoriting, bookmarking,
 * rating and book blocking. GET methods send their map as query parameters, and POST methods send
 * it as form fields. Every method returns the raw Response<ResponseBody>, and the caller decodes
 * it. Paths that start with a slash resolve from the host root, and the others resolve under the
 * base URL path.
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

/**
 * The buy and rent calls carry a fixed read_timeout: 30 request header. The other calls send no
 * such header.
 */
interface ReaderApi {

    // 테마 리스트 조회
    @GET("/v1/skin.joa")
    suspend fun getThemeList(
        @QueryMap queryMap: Map<String, String>,
    ): Response<ResponseBody>

    //추천 북-리스트
    @GET("v2/book/best_book.joa")
    suspend fun getRecommendBookList(
        @QueryMap queryMap: Map<String, String>
    ): Response<ResponseBody>

    // 책 정보 가져오기
    @GET("v1/book/detail.joa")
    suspend fun getBook(
        @QueryMap queryMap: Map<String, String>
    ): Response<ResponseBody>

    // 책 챕터 정보
    @GET("v1/book/chapter.joa")
    suspend fun getBookChapter(
        @QueryMap queryMap: Map<String, String>
    ): Response<ResponseBody>

    // 챕터 구매
    @POST("v1/pay/premium.joa")
    @FormUrlEncoded
    @Headers("read_timeout:30")
    suspend fun buyChapter(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    // 대여하기
    @POST("v1/user/rent_coupon_use.joa")
    @FormUrlEncoded
    @Headers("read_timeout:30")
    suspend fun rentChapter(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    // 추천하기
    @POST("/v1/book/recommend.joa")
    @FormUrlEncoded
    suspend fun recommend(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    // 관심등록
    @POST("/v1/user/favorite.joa")
    @FormUrlEncoded
    suspend fun favorite(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    // 보고 있던 책 등록
    @POST("/v1/user/bookmark.joa")
    @FormUrlEncoded
    suspend fun bookmark(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    // 평점주기
    @POST("/v1/book/bestindex.joa")
    @FormUrlEncoded
    suspend fun sentBestndex(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>

    // 도서 차단
    @POST("/v1/user/book_block.joa")
    @FormUrlEncoded
    suspend fun unblockBook(
        @FieldMap requestMap: Map<String, String>
    ): Response<ResponseBody>
}
