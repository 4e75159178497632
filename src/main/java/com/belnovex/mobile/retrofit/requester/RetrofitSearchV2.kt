package com.belnovex.mobile.retrofit.requester

import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.api.BestApi
import com.belnovex.mobile.retrofit.api.BookApi
import com.belnovex.mobile.retrofit.api.SearchApi
import com.belnovex.mobile.retrofit.model.BookList
import com.belnovex.mobile.search.model.ItemRecommendList
import com.belnovex.mobile.search.model.SearchData

/**
 * Every request here hands its response to the caller's listener through baseCallback, with the
 * response type matching the listener type.
 */
class RetrofitSearchV2 {   //검색 관련
    private val searchApi: SearchApi = BelnovexRetrofit.searchApi
    private val bestApi: BestApi = BelnovexRetrofit.bestApi
    private val bookApi: BookApi = BelnovexRetrofit.bookApi

    fun getBook(map: Map<String, String>, dataListener: RetrofitDataListener<SearchData>, showProgress: Boolean) {
        // Book lookup goes through bestApi, not bookApi; showProgress comes from the caller.
        bestApi.getBook(map).enqueue(baseCallback<SearchData>(dataListener, showProgress))
    }

    fun getBookList(map: Map<String, String>, dataListener: RetrofitDataListener<BookList>) {
        // No progress flag is taken from the caller; both flags are fixed to false.
        bookApi.getBookList(map).enqueue(baseCallback(dataListener, false, false))
    }
    
    fun getQuery(map: Map<String, String>, dataListener: RetrofitDataListener<SearchData>, showProgress: Boolean) {
        // Queries go to the V2 endpoint getQueryBcV2.
        searchApi.getQueryBcV2(map).enqueue(baseCallback<SearchData>(dataListener, showProgress))
    }

    fun getRecommendList(map: Map<String, String>, dataListener: RetrofitDataListener<ItemRecommendList>, showProgress: Boolean) {
        bookApi.getRecommendList(map).enqueue(baseCallback<ItemRecommendList>(dataListener, showProgress))
    }
}
