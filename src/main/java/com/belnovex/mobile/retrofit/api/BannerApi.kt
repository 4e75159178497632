package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.BaseResponse
import qh.b_2
import vh.d_2
import vh.e_2
import vh.o_2

/**
 * Request fields travel as one flat string map, so each key holds a single value.
 */
interface BannerApi {
    @e_2
    @o_2("/v1/banner/ctr_count.joa")
    fun postCtrCount(@d_2 params: Map<String, String>) : b_2<BaseResponse>
}
