package com.belnovex.mobile.retrofit.model

/**
 * 책 목록
 */
data class BookList(
    val books: List<Book> = arrayListOf()
) : BaseResponse()
