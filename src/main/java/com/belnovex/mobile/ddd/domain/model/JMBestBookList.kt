/*
 * Holds the "list" array of JEBestBook; parseData passes the call on to each book.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.entity.JEBestBook

data class JMBestBookList(
    @SerializedName(value = "list")
    var bookList: List<JEBestBook> = emptyList()
) {

    fun parseData() {
        // Gson sets fields by reflection, so a JSON null can leave this field null.
        if (bookList == null)
            bookList = emptyList()
        else
            bookList.forEach { it.parseData() }
    }

}
