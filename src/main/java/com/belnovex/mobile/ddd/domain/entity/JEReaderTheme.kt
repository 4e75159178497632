/*
 * Holds one reader theme deserialized by Gson, with JSON keys mapped through SerializedName such
 * as thumb_url and dark. Call parseData after parsing to turn any null strings back into empty
 * ones.
 */
package com.belnovex.mobile.ddd.domain.entity

import com.google.gson.annotations.SerializedName

data class JEReaderTheme(
    @SerializedName("id")
    var id: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("thumb_url")
    var thumbUrl: String = "",

    @SerializedName("origin_url")
    var originUrl: String = "",

    @SerializedName("seq")
    var seq: String = "",

    @SerializedName("dark")
    var isDark: Boolean = false,

    @SerializedName("created")
    var created: String = "",
) {
    /**
     * Gson fills fields by reflection and can write null into these non-null Strings, so each is
     * reset to an empty string; isDark is a primitive Boolean and is left out.
     */
    fun parseData() {
        if (id == null)
            id = ""

        if (name == null)
            name = ""

        if (thumbUrl == null)
            thumbUrl = ""

        if (originUrl == null)
            originUrl = ""

        if (seq == null)
            seq = ""

        if (created == null)
            created = ""
    }
}
