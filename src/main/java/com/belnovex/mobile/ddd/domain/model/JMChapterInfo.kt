/*
 * Wraps one JEChapter under "chapter"; parseData passes the call on to it and does nothing when
 * the chapter is absent.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.entity.JEChapter

data class JMChapterInfo(
    @SerializedName(value = "chapter")
    val chapter: JEChapter?
) {

    fun parseData() {
        chapter?.parseData()
    }

}
