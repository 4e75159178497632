package com.belnovex.mobile.retrofit.api

import qh.b_2
import vh.f_2
import vh.u_2

/**
 * Same path as BookApi.getBookDetail, but the body is typed String rather than BookDetailResult.
 */
interface getBookDetailInfoRetrofit {
    @f_2("v1/book/detail.joa")
    fun getRetrofit(@u_2 params: Map<String, String>) : b_2<String>
}
