/*
 * Sends the library favorite request through userApi and delivers a Favorite result via
 * baseCallback, with progress shown.
 */
package com.belnovex.mobile.retrofit.requester

import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.Favorite

class RetrofitFavorite {
    private val userApi = BelnovexRetrofit.userApi

    /**
     * 보관함 즐겨 찾기
     */
    fun postFavorite(
            map: Map<String, String>,
            dataListener: RetrofitDataListener<Favorite>,
    ) {
        userApi.postFavorite(map).enqueue(baseCallback(dataListener, true))
    }
}
