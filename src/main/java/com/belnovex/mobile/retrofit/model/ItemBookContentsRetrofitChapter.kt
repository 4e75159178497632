/*
 * Chapter response model whose fields all have defaults, so building it with no arguments gives
 * empty strings and false.
 */
package com.belnovex.mobile.retrofit.model

data class ItemBookContentsRetrofitChapter(
        var bestindexid: String = "",
        var book_code: String = "",
        var category: String = "",
        var cid: String = "",
        var sub_title: String = "",
        var is_ebook:Boolean = false,
        var ebook_download_url:String = ""): BaseResponse()
