/*
 * Gson model for a page of comments with total count, recommend flag, page and offset; parseData
 * replaces a missing count or list with defaults and parses each comment, while toEntity copies
 * the fields as they stand into a JECommentList, so calling parseData first supplies those
 * defaults.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.entity.JECommentList
import com.belnovex.mobile.ddd.domain.entity.JEComment

data class JMComment(
    @SerializedName(value = "total_cnt")
    var totalCnt: String = "0",
    @SerializedName(value = "is_recommend")
    val isRecommend: String?,
    @SerializedName(value = "page")
    var page: Int = 1,
    @SerializedName(value = "offset")
    var offset: Int = 0,
    @SerializedName(value = "comments")
    var comments: List<JEComment> = arrayListOf()
) {

    fun parseData() {
        // Gson can write null into these non-null fields; the elvis restores "0" and an empty
        // list.
        totalCnt = totalCnt ?: kotlin.run { "0" }
        comments = comments ?: kotlin.run { arrayListOf() }

        comments?.forEach { comment -> comment.parseData() }
    }

    fun toEntity(): JECommentList {
        return JECommentList(
                totalCnt,
                isRecommend,
                page,
                offset,
                comments
        )
    }

}
