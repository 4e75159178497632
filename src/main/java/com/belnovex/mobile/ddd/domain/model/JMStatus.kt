/*
 * Carries the integer JSON "status" field; building it in Kotlin without an argument gives 0.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName

data class JMStatus(
    @SerializedName("status") var status: Int = 0
)
