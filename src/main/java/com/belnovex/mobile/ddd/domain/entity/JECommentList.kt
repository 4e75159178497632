/*
 * Groups one page of comments with the total count, a recommendation flag and paging values.
 * Equality and hashing cover all five fields, so two lists match only when their comments match
 * element by element in the same order.
 */
package com.belnovex.mobile.ddd.domain.entity

data class JECommentList(
    var totalCnt: String = "0",
    val isRecommend: String?,
    var page: Int = 1,
    var offset: Int = 0,
    var comments: List<JEComment> = arrayListOf()
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JECommentList) return false

        if (totalCnt != other.totalCnt) return false
        if (isRecommend != other.isRecommend) return false
        if (page != other.page) return false
        if (offset != other.offset) return false
        if (comments != other.comments) return false

        return true
    }

    override fun hashCode(): Int {
        var result = totalCnt.hashCode()
        // A null isRecommend adds 0 to this term, the same as a value whose hash is 0.
        result = 31 * result + (isRecommend?.hashCode() ?: 0)
        result = 31 * result + page
        result = 31 * result + offset
        result = 31 * result + comments.hashCode()
        return result
    }

    override fun toString(): String {
        return "JECommentList(totalCnt=$totalCnt, isRecommend=$isRecommend, page=$page, offset=$offset, comments=$comments)"
    }

}
