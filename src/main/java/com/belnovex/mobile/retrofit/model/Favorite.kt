/*
 * Unlike the other models, favorite is a non-nullable Boolean with no default.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class Favorite(
    val favorite: Boolean
) : BaseResponse()
