package com.belnovex.mobile.retrofit.api

import qh.b_2
import vh.d_2
import vh.e_2
import vh.o_2

/**
 * Same path as BookApi.postRecommendJoa, but the body is typed String rather than BaseResponse.
 */
interface postRecommendJoaRetrofit {
    @e_2
    @o_2("/v1/book/recommend.joa")
    fun postRetrofit(@d_2 params: Map<String, String>) : b_2<String>
}
