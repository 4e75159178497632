/*
 * Holds one book record. Every property has a default, so an instance can be built from any subset
 * of fields: strings default to empty, flags to false, and the cnt_ counters to -1, so an unset
 * count differs from a real zero. Each new instance gets its own empty lists. Only is_award,
 * is_voted, is_blocked_book and is_favorite can be reassigned after construction.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

@Keep
data class Book(
    val book_img: String = "",
    val book_code: String = "",
    val intro: String = "",
    val category_name: String = "",
    val category_ko_name: String = "",
    val writer_name: String = "",
    val ad_url: String = "",
    val category: String = "",
    val sub_category: String = "",
    val subject: String = "",
    val writer_level_icon_url: String = "",
    val is_nobleFreechapter: String = "",

    val keyword: MutableList<String> = mutableListOf(),
    val new_head_icon_url: MutableList<String> = mutableListOf(),
    val new_icon_url: MutableList<String> = mutableListOf(),

    val is_ad: Boolean = false,
    val is_adult: Boolean = false,
    var is_award: String = "",
    var is_voted: String = "",
    var is_blocked_book: Boolean = false,
    val is_buff: Boolean = false,
    val is_classic: Boolean = false,
    var is_favorite: Boolean = false,
    val is_study: Boolean = false,
    val is_nobleEvent: Boolean = false,
    val is_nobless: Boolean = false,
    val is_premium: Boolean = false,

    val cnt_page_read: Int = -1,
    val cnt_recom: Int = -1,
    val cnt_favorite: Int = -1,
    val cnt_chapter: Int = -1,

    val showcostcategory: String = "",
    val writer_id: String = "",
    val writer_level: String = "",
    val total_bytes: String = "",
    val chk_finish: String = ""
)
