/*
 * Fetches item information through itemApi and hands the ItemResult to the listener via
 * baseCallback, with progress and error dialogs enabled.
 */
package com.belnovex.mobile.retrofit.requester

import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.ItemResult

class RetrofitItem {
    private val itemAPI = BelnovexRetrofit.itemApi

    /**
     * 조아 아이템 정보
     */
    fun getInfoJoa(
            map: Map<String, String>,
            dataListener: RetrofitDataListener<ItemResult>,
    ) {
        itemAPI.getInfoJoa(map).enqueue(
            baseCallback(dataListener, true)
        )
    }
}
