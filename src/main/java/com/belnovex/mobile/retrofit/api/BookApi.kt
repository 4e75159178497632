package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.BookDetailResult
import com.belnovex.mobile.retrofit.model.BookList
import com.belnovex.mobile.retrofit.model.ItemBookContentsRetrofit
import com.belnovex.mobile.search.model.ItemRecommendList
import qh.b_2
import vh.d_2
import vh.e_2
import vh.f_2
import vh.o_2
import vh.u_2

/**
 * getBookDetail, getBookChapter and postRecommendJoa share their paths with the get/post*Retrofit
 * interfaces, which type the body as String; path edits must be kept in step.
 */
interface BookApi {
    @f_2("/v1/book/list.joa")
    fun getBookList(@u_2 params: Map<String, String>) : b_2<BookList>

    @f_2("v1/book/detail.joa")
    fun getBookDetail(@u_2 params: Map<String, String>) : b_2<BookDetailResult>

    @f_2("v1/book/recommend_list_api.joa")
    fun getRecommendList(@u_2 params: Map<String, String>) : b_2<ItemRecommendList>

    @f_2("/v1/book/chapter.joa")
    fun getBookChapter(@u_2 params: Map<String, String>) : b_2<ItemBookContentsRetrofit>

    @e_2
    @o_2("/v1/book/recommend.joa")
    fun postRecommendJoa(@d_2 params: Map<String, String>) : b_2<BaseResponse>
}
