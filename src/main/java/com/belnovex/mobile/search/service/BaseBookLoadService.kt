/*
 * Holds the paging and in-flight state that each book loader keeps, and declares the loadBook call
 * that subclasses implement on their own RetrofitSearchV2.
 */
package com.belnovex.mobile.search.service

import android.content.Context
import com.belnovex.mobile.retrofit.model.Book
import com.belnovex.mobile.retrofit.requester.RetrofitSearchV2

abstract class BaseBookLoadService {
    var isNetBlock = false
    val retrofitSearch = RetrofitSearchV2()
    // -1 until the first response reports the page count
    var totalPage: Int = -1
    var currentPage: Int = 1

    abstract fun loadBook(context: Context?, refresh: Boolean, bookInvoker: ((List<Book>) -> Unit))
}
