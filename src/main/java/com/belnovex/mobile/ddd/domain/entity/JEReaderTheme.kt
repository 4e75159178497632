package com.belnovex.mobile.ddd.domain.entity

import w7.b_2

data class JEReaderTheme(
    @b_2("id")
    var id: String = "",

    @b_2("name")
    var name: String = "",

    @b_2("thumb_url")
    var thumbUrl: String = "",

    @b_2("origin_url")
    var originUrl: String = "",

    @b_2("seq")
    var seq: String = "",

    @b_2("dark")
    var isDark: Boolean = false,

    @b_2("created")
    var created: String = "",
) {
    /**
     * Non-null types aren't enforced on reflection-set values, so these may be null; reset them to
     * empty. Primitive isDark needs no check.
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
