/*
 * Gson model holding a JEAuthentication under "data", plus an integer "status" that defaults to 0.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.entity.JEAuthentication

data class JMAuthentication(
    @SerializedName(value = "status")
    var status: Int = 0,
    @SerializedName(value = "data")
    var data: JEAuthentication?
)
