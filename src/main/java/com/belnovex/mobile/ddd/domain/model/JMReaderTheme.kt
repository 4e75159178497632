/*
 * Holds the JEReaderTheme list under "data"; it is not a BelnovexData, so parseData, which empties
 * a null list or parses each theme, is called directly.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.entity.JEReaderTheme

data class JMReaderTheme(
    @SerializedName(value = "data")
    var themeList: List<JEReaderTheme> = emptyList()
) {

    fun parseData() {
        if (themeList == null)
            themeList = emptyList()
        else
            themeList.forEach { it.parseData() }
    }

}
