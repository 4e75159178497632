/*
 * Response model whose single nullable items field is null when no value is passed.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class ItemResult(
    val items: dataItem? = null
) : BaseResponse()
