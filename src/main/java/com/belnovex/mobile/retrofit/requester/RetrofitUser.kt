package com.belnovex.mobile.retrofit.requester

import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.api.UserApi
import com.belnovex.mobile.retrofit.model.RentCouponUseResult

class RetrofitUser {    //유저 관련
    private val userApi = BelnovexRetrofit.userApi

    fun postRentCouponUse(map: Map<String, String>, dataListener: RetrofitDataListener<RentCouponUseResult>) {
        // true is passed where RetrofitSearchV2 passes its showProgress argument.
        userApi.postRentCouponUse(map).enqueue(baseCallback<RentCouponUseResult>(dataListener, true))
    }
}
