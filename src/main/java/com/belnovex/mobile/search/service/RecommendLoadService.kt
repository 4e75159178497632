/*
 * Loads recommended books page by page. It switches to recommendations for one book when bookCode
 * is set, and its paging and in-flight flag work as in the other loaders.
 */
package com.belnovex.mobile.search.service

import android.content.Context
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.Book
import com.belnovex.mobile.search.model.ItemRecommendList
import kotlin.math.ceil

class RecommendLoadService : BaseBookLoadService() {
    var bookCode = ""
    override fun loadBook(context: Context?, refresh: Boolean, bookInvoker: (List<Book>) -> Unit) {
        context ?: return

        if (isNetBlock) {
            return
        }

        if (totalPage != -1 && currentPage > totalPage) {
            return
        }

        // toMutableMap returns a new map, so the extra keys never touch the map that getRecommend
        // returned.
        val query = RetrofitRequester.getRecommend(context, currentPage).toMutableMap()
        query.apply {
            // bookCode is read at request time, so it must be set before loadBook. An empty code
            // leaves the generic recommendation request.
            if (bookCode.isNotEmpty()) {
                this["recommend_type"] = "book_code"
                this["book_code"] = bookCode
            }
        }

        isNetBlock = true
        retrofitSearch.getRecommendList(query, object : RetrofitDataListener<ItemRecommendList> {
            override fun onFailed(code: Int, errorMsg: String) {
                isNetBlock = false
            }

            override fun onSuccess(data: ItemRecommendList) {
                totalPage = (ceil((data.total_cnt / data.offset).toDouble()) + 1).toInt()
                currentPage = data.page + 1
                bookInvoker.invoke(data.books)
                isNetBlock = false
            }
        }, refresh)
    }
}
