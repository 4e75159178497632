/*
 * Gson-mapped holder of the "receiving_allow" flag, which defaults to true; its parseData step
 * does nothing.
 */
package com.belnovex.mobile.ddd.domain.entity

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.model.BelnovexData

data class ReceivingData(
    @SerializedName(value = "receiving_allow")
    var receivingAllow: Boolean = true
) : BelnovexData {

    override fun parseData() {

    }

}
