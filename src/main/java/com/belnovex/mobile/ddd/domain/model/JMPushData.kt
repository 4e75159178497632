/*
 * BelnovexData wrapper around a JEPushData under "data"; parseData passes the call on to it and
 * skips a null payload.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.entity.JEPushData

data class JMPushData(
    @SerializedName(value = "data")
    var data: JEPushData?
) : BelnovexData {

    override fun parseData() {
        data?.parseData()
    }

}
