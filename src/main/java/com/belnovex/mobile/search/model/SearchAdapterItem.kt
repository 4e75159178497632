/*
 * Adapter row types: a styled header title, a full book, or an item holding only a book code.
 */
package com.belnovex.mobile.search.model

import android.text.SpannableStringBuilder

import com.belnovex.mobile.retrofit.model.Book

sealed class SearchAdapterItem {
    data class Header(val title: SpannableStringBuilder) : SearchAdapterItem()
    data class BookItem(val book: Book) : SearchAdapterItem()
    data class ListItem(val bookCode: String) : SearchAdapterItem()
}
