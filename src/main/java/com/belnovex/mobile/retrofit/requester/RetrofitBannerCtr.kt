/*
 * Sends a banner click-count request through bannerApi.
 */
package com.belnovex.mobile.retrofit.requester

import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class RetrofitBannerCtr {
    private val bannerApi = BelnovexRetrofit.bannerApi

    fun postBannerCtrCount(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        // The positional false, false turn off isProgress and isAlert. Transport and HTTP errors
        // therefore never reach onFailed here.
        bannerApi.postCtrCount(map).enqueue(
            baseCallback(dataListener, false, false)
        )
    }
}
