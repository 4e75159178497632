/*
 * Holds one search response: the matching books, event books, the paging position and per-category
 * totals nested in SearchTotalCnt and KeywordCnt. Each field has a default: empty lists, -1 for
 * offset, page and total_cnt, and 0 for every count.
 */
package com.belnovex.mobile.search.model

import androidx.annotation.Keep

import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.Book

@Keep
data class SearchData(
    val books: List<Book> = arrayListOf(),
    val event_books: List<Book> = arrayListOf(),
    val offset: Int = -1,
    val page: Int = -1,
    val search_total_cnt: SearchTotalCnt = SearchTotalCnt(),
    val total_cnt: Int = -1
) : BaseResponse() {

    /**
     * The all value is a separate field; nothing here keeps it equal to the sum of the other
     * counts.
     */
    @Keep
    data class SearchTotalCnt(
        val all: Int = 0,
        val keyword_cnt: KeywordCnt = KeywordCnt(),
        val nobless: Int = 0,
        val premium: Int = 0,
        val series: Int = 0,
        val short: Int = 0,
    ) {
        @Keep
        data class KeywordCnt(
            val all: Int = 0,
            val intro: Int = 0,
            val keyword: Int = 0,
            val subject: Int = 0,
            val writer_nickname: Int = 0,
        )
    }
}
