/*
 * Holds the rent entity that Gson reads from the JSON "data" key; it may be null.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.entity.JERentData

data class JMRentData(
    @SerializedName("data") val rentData: JERentData?
)
