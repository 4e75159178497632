/*
 * Gson wrapper holding a JMBestBookList under the "data" key, which may be null.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName

data class JMBestBook(
    @SerializedName(value = "data")
    var data: JMBestBookList?
)
