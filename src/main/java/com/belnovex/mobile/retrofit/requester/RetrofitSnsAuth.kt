package com.belnovex.mobile.retrofit.requester

import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.api.SnsAuthApi
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.XAuthUrlResult

/**
 * Every call here passes the same five-flag baseCallback set (false, true, false, false, true),
 * unlike the other requesters. A change to one call should be mirrored in the rest.
 */
class RetrofitSnsAuth {    //SNS 연동 관련
    private val snsAuthApi = BelnovexRetrofit.snsAuthApi

    fun getXAuthUrl(map: Map<String, String>, dataListener: RetrofitDataListener<XAuthUrlResult>) {
        // Unlike the connect and disconnect calls, this one returns an XAuthUrlResult rather than
        // a BaseResponse.
        snsAuthApi.getXAuthUrl(map).enqueue(baseCallback<XAuthUrlResult>(dataListener, false, true, false, false, true))
    }

    /**
     * Each provider has a connect and a disconnect call. The map is passed through unchanged, so
     * the caller supplies all request fields.
     */
    fun postFacebookConnect(map: Map<String, String>, dataListener: RetrofitDataListener<BaseResponse>) {
        snsAuthApi.postFacebookConnect(map).enqueue(baseCallback<BaseResponse>(dataListener, false, true, false, false, true))
    }

    fun postFacebookDisconnect(map: Map<String, String>, dataListener: RetrofitDataListener<BaseResponse>) {
        snsAuthApi.postFacebookDisconnect(map).enqueue(baseCallback<BaseResponse>(dataListener, false, true, false, false, true))
    }

    fun postGoogleConnect(map: Map<String, String>, dataListener: RetrofitDataListener<BaseResponse>) {
        snsAuthApi.postGoogleConnect(map).enqueue(baseCallback<BaseResponse>(dataListener, false, true, false, false, true))
    }

    fun postGoogleDisconnect(map: Map<String, String>, dataListener: RetrofitDataListener<BaseResponse>) {
        snsAuthApi.postGoogleDisconnect(map).enqueue(baseCallback<BaseResponse>(dataListener, false, true, false, false, true))
    }

    fun postTwitterConnect(map: Map<String, String>, dataListener: RetrofitDataListener<BaseResponse>) {
        snsAuthApi.postTwitterConnect(map).enqueue(baseCallback<BaseResponse>(dataListener, false, true, false, false, true))
    }

    fun postTwitterDisconnect(map: Map<String, String>, dataListener: RetrofitDataListener<BaseResponse>) {
        snsAuthApi.postTwitterDisconnect(map).enqueue(baseCallback<BaseResponse>(dataListener, false, true, false, false, true))
    }
}
