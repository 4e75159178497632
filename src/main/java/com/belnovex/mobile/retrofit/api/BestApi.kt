/*
 * Declares one Retrofit GET that sends the map as query parameters to the best book path and
 * parses the reply as SearchData.
 */
package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.search.model.SearchData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface BestApi {
    @GET("/v1/best/book.joa")
    fun getBook(@QueryMap params: Map<String, String>) : Call<SearchData>
}
