/*
 * BelnovexData list of JEEnvironment under "data"; its parseData turns a null list into an empty
 * one, and otherwise parses each entry.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.entity.JEEnvironment

data class JMEnvironment(
    @SerializedName(value = "data")
    var data: List<JEEnvironment> = emptyList()
) : BelnovexData {

    override fun parseData() {
        if (data == null)
            data = emptyList()
        else
            data.forEach { it.parseData() }
    }

}
