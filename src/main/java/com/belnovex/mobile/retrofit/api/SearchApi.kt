/*
 * Declares one Retrofit GET that sends the map as query parameters to the query_bc_v2 search path
 * and parses the reply as SearchData.
 */
package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.search.model.SearchData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface SearchApi {
    @GET("v1/search/query_bc_v2.joa")
    fun getQueryBcV2(@QueryMap params: Map<String, String>) : Call<SearchData>
}
