package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.search.model.SearchData
import qh.b_2
import vh.f_2
import vh.u_2

/**
 * The reply is read as SearchData, the same type SearchApi.getQueryBcV2 returns, so changes to
 * that model affect both calls.
 */
interface BestApi {
    @f_2("/v1/best/book.joa")
    fun getBook(@u_2 params: Map<String, String>) : b_2<SearchData>
}
