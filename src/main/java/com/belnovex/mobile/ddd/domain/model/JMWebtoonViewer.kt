/*
 * Holds a viewer row read by Gson and, in parseData, hands its title and type down to the nested
 * row entity.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonViewer

data class JMWebtoonViewer(
    @SerializedName("row_title") var rowTitle: String = "",
    @SerializedName("row_type") var rowType: String = "",
    @SerializedName("row") val row: JEWebtoonViewer?
): BelnovexData {

    override fun parseData() {
        // JSON 파싱 결과로 null 이 들어올 수 있으므로 빈 문자열로 보정
        rowType = rowType ?: ""
        rowTitle = rowTitle ?: ""
        // These are set before row.parseData() runs, so that call sees them; a null row skips all
        // three steps.
        row?.rowTypeString = rowType
        row?.title = rowTitle
        row?.parseData()
    }
}
