package com.belnovex.mobile.ddd.domain.entity

import com.google.gson.annotations.SerializedName

/**
 * Fields missing from the JSON keep their empty-string defaults; parseData handles explicit nulls.
 */
data class JEBookSetting(
    @SerializedName("title")
    var title: String = "",

    @SerializedName("content")
    var content: String = "",

    @SerializedName("image")
    var image: String = ""
) {
    // Deserialization may leave non-null fields null; replace them with empty strings.
    fun parseData() {
        title = title ?: ""
        content = content ?: ""
        image = image ?: ""
    }
}
