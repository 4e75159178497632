/*
 * Loads the best-book list one page at a time. Each call requests currentPage, and a successful
 * reply advances the page, updates the page count and hands that page's books to bookInvoker.
 */
package com.belnovex.mobile.search.service

import android.content.Context
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.Book
import com.belnovex.mobile.search.model.SearchData
import kotlin.math.ceil

class BestLoadService : BaseBookLoadService() {
    override fun loadBook(context: Context?, refresh: Boolean, bookInvoker: (List<Book>) -> Unit) {
        context ?: return

        if (isNetBlock) {
            return
        }

        // Once the server has reported a page count and the next page is past it, later calls do
        // nothing.
        if (totalPage != -1 && currentPage > totalPage) {
            return
        }

        val query = RetrofitRequester.getBestBookList(context, currentPage)

        // Set before the request, so overlapping calls return early until one of the callbacks
        // clears it.
        isNetBlock = true
        retrofitSearch.getBook(query, object : RetrofitDataListener<SearchData> {
            override fun onFailed(code: Int, errorMsg: String) {
                isNetBlock = false
            }

            override fun onSuccess(data: SearchData) {
                totalPage = (ceil((data.total_cnt / data.offset).toDouble()) + 1).toInt()
                currentPage = data.page + 1
                bookInvoker.invoke(data.books)
                isNetBlock = false
            }
        }, refresh)
    }
}
