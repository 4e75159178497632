package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.search.model.SearchData
import qh.b_2
import vh.f_2
import vh.u_2

/**
 * The reply type SearchData is shared with BestApi.getBook, so changes to that model affect both
 * calls.
 */
interface SearchApi {
    @f_2("v1/search/query_bc_v2.joa")
    fun getQueryBcV2(@u_2 params: Map<String, String>) : b_2<SearchData>
}
