package com.belnovex.mobile.retrofit.api

import com.belnovex.mobile.retrofit.model.ItemResult
import qh.b_2
import vh.f_2
import vh.u_2

/**
 * The whole query comes from the caller's map; this call adds no fields of its own.
 */
interface ItemApi {
    @f_2("v1/item/info.joa")
    fun getInfoJoa(@u_2 params: Map<String, String>) : b_2<ItemResult>
}
