/*
 * Runs a filtered book search page by page. setRequester builds the parameter map from
 * ItemSearchParams and has to run before loadBook. loadBook then only rewrites the page entry and
 * sends the map. A success stores the result counts and the first event book before the page's
 * books are delivered, so bookInvoker can read them.
 */
package com.belnovex.mobile.search.service

import android.content.Context
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.Book
import com.belnovex.mobile.search.model.SearchData
import app.model.ItemSearchParams
import kotlin.math.ceil

class QueryLoadService : BaseBookLoadService() {
    var totalCnt = SearchData.SearchTotalCnt()
    var eventBook = Book()
    var requester : MutableMap<String, String> = HashMap()

    override fun loadBook(context: Context?, refresh: Boolean, bookInvoker: (List<Book>) -> Unit) {
        context ?: return

        if (isNetBlock) {
            return
        }

        if (totalPage != -1 && currentPage > totalPage) {
            return
        }

        // Overwrites the page set by setRequester, so each request asks for the page after the
        // last success.
        requester["page"] = currentPage.toString()
        isNetBlock = true
        retrofitSearch.getQuery(requester, object : RetrofitDataListener<SearchData> {
            override fun onFailed(code: Int, errorMsg: String) {
                isNetBlock = false
            }

            override fun onSuccess(data: SearchData) {
                totalPage = (ceil((data.total_cnt / data.offset).toDouble()) + 1).toInt()
                currentPage = data.page + 1
                totalCnt = data.search_total_cnt
                // Falls back to an empty Book when the reply has no event books, so a value from
                // an earlier page is not kept.
                eventBook = if (data.event_books.isNullOrEmpty()) Book() else data.event_books[0]
                bookInvoker.invoke(data.books)
                isNetBlock = false
            }
        }, refresh)
    }

    /**
     * Replaces the whole map, so earlier filters are dropped. Null fields are sent as empty
     * strings, and the page size is fixed at 25.
     */
    fun setRequester(context: Context?, itemSearch : ItemSearchParams) {
        requester = RetrofitRequester.getBaseParameter(context)
        requester["query"] = itemSearch.query ?: ""
        requester["search"] = itemSearch.searchType ?: ""
        requester["kind"] = itemSearch.adultFilter ?: ""
        requester["category"] = itemSearch.categories ?: ""
        requester["min_chapter"] = itemSearch.minChapter ?: ""
        requester["max_chapter"] = itemSearch.maxChapter ?: ""
        requester["interval"] = itemSearch.registerPeriod ?: ""
        requester["orderby"] = itemSearch.sortKey ?: ""
        requester["except_query"] = itemSearch.exceptionKeyword ?: ""
        requester["except_search"] = itemSearch.exceptions ?: ""
        requester["collection"] = itemSearch.saleType ?: ""
        requester["page"] = currentPage.toString()
        requester["offset"] = "25"
        requester["ul"] = "ko"
    }

}
