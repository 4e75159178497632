/*
 * Holds the "favorite" flag, which defaults to false; parseData has nothing to process.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName

data class JMFavorite(
    @SerializedName(value = "favorite")
    var isFavorite: Boolean = false
) {

    fun parseData() {

    }

}
