/*
 * Recommend book list response; numeric fields default to -1 and books to an empty list.
 */
package com.belnovex.mobile.search.model

import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.Book

data class ItemRecommendList(
        val offset: Int = -1,
        val page: Int = -1,
        val total_cnt: Int = -1,
        val books: List<Book> = arrayListOf()
) : BaseResponse()
