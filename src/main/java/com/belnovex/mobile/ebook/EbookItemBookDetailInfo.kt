/*
 * Holds one book's detail fields as strings that default to empty, except the two icon-URL arrays,
 * which default to null.
 */
package com.belnovex.mobile.ebook

import androidx.annotation.Keep

@Keep
data class EbookItemBookDetailInfo(
	var subject: String = "",
	var writer_name: String = "",
	var categoryKoName: String = "",
	var writer_level_icon_url: String = "",
	var cnt_chapter: String = "",
	var chk_finish: String = "",
	var book_code: String = "",
	var source_data: String = "",
	var book_img: String = "",
	var is_adult: String = "",
	var category: String = "",
    var new_icon_url: Array<String>? = null,
    var new_head_icon_url: Array<String>? = null,
	var intro: String = "",
	var chapter: String = "")
