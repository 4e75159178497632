/*
 * Describes the JSON body of a search response as kotlinx.serialization classes: Item is the
 * top-level object, holding a SearchTotalCnt and a list of Book entries. Every property is
 * nullable and defaults to null, so a key missing from the JSON decodes to null instead of
 * failing. @SerialName maps snake_case JSON keys onto camelCase properties. Properties without it,
 * such as showcostcategory or modifyed, are matched by their exact spelling. The classes only hold
 * data; no code here decodes, checks or changes them.
 */
package com.belnovex.mobile.search.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A stateless object used only as a namespace, so callers refer to the nested types as
 * ItemSearchResult.Book, ItemSearchResult.Item and so on.
 */
object ItemSearchResult {

    /**
     * Per-group counts nested under search_total_cnt, each keyed by its own property name. Being
     * Long, a count such as 3000000000 still decodes, and a group the server leaves out stays null
     * rather than zero.
     */
    @Serializable
    data class SearchTotalCnt(
        val all: Long? = null,
        val series: Long? = null,
        val nobless: Long? = null,
        val premium: Long? = null,
        val short: Long? = null
    )

    /**
     * One search hit. Most flags, dates and prices are kept as raw strings and are never parsed
     * here, so callers must compare or convert the text themselves. is_blocked_book is the only
     * flag declared Boolean, so it must arrive as a JSON boolean. The cnt_* counters are Int, so a
     * value above 2147483647 fails decoding, while the other counts are Long. isFavorite and
     * heartStatus are var so a decoded book can be updated in place. Because this is a data class,
     * changing them also changes equals and hashCode. Each icon list is null when its key is
     * absent and empty when the JSON sends [].
     */
    @Serializable
    data class Book(
        @SerialName("book_code") val bookCode: String? = null,
        val showcostcategory: String? = null,
        val category: String? = null,
        @SerialName("sub_category") val subCategory: String? = null,
        val subject: String? = null,
        val intro: String? = null,
        @SerialName("writer_id") val writerID: String? = null,
        @SerialName("writer_name") val writerName: String? = null,
        @SerialName("writer_level") val writerLevel: String? = null,
        @SerialName("total_bytes") val totalBytes: String? = null,
        @SerialName("book_img") val bookImg: String? = null,
        @SerialName("chk_finish") val chkFinish: String? = null,
        @SerialName("chk_rate") val chkRate: String? = null,
        @SerialName("rate_recom") val rateRecom: String? = null,
        @SerialName("cnt_rate") val cntRate: Int? = null,
        @SerialName("cnt_chapter") val cntChapter: Int? = null,
        @SerialName("cnt_page_read") val cntPageRead: Int? = null,
        @SerialName("cnt_recom") val cntRecom: Int? = null,
        @SerialName("cnt_favorite") val cntFavorite: Int? = null,
        @SerialName("cnt_people") val cntPeople: Int? = null,
        @SerialName("is_study") val isStudy: String? = null,
        @SerialName("is_ad") val isAd: String? = null,
        @SerialName("is_favorite") var isFavorite: String? = null,
        @SerialName("is_festival") val isFestival: String? = null,
        @SerialName("is_etcGenre") val isEtcGenre: String? = null,
        @SerialName("is_scenario") val isScenario: String? = null,
        @SerialName("is_finish") val isFinish: String? = null,
        @SerialName("is_short_book") val isShortBook: String? = null,
        @SerialName("finish_state") val finishState: String? = null,
        @SerialName("finish_nopaydate") val finishNopaydate: String? = null,
        @SerialName("finish_price") val finishPrice: String? = null,
        val finished: String? = null,
        @SerialName("finish_freechapter") val finishFreechapter: String? = null,
        @SerialName("finish_amt_price") val finishAmtPrice: String? = null,
        @SerialName("finish_payrate") val finishPayrate: String? = null,
        @SerialName("is_preview") val isPreview: String? = null,
        @SerialName("preview_openday") val previewOpenday: String? = null,
        @SerialName("preview_opentime") val previewOpentime: String? = null,
        @SerialName("preview_price") val previewPrice: String? = null,
        @SerialName("premium_payrate") val premiumPayrate: String? = null,
        @SerialName("is_premium") val isPremium: String? = null,
        @SerialName("premium_nopaydate") val premiumNopaydate: String? = null,
        @SerialName("premium_price") val premiumPrice: String? = null,
        @SerialName("premium_freechapter") val premiumFreechapter: String? = null,
        @SerialName("premium_change_date") val premiumChangeDate: String? = null,
        val redate: String? = null,
        val created: String? = null,
        val updated: String? = null,
        val modifyed: String? = null,
        @SerialName("chk_short") val chkShort: String? = null,
        @SerialName("is_notice") val isNotice: String? = null,
        @SerialName("contest_icon") val contestIcon: String? = null,
        @SerialName("contest_id") val contestID: String? = null,
        @SerialName("skin_id") val skinID: String? = null,
        @SerialName("is_gidamu") val isGidamu: String? = null,
        @SerialName("writer_level_icon_url") val writerLevelIconURL: String? = null,
        @SerialName("bookmark_sortno") val bookmarkSortno: Long? = null,
        @SerialName("heart_status") var heartStatus: String? = null,
        @SerialName("is_festival_free") val isFestivalFree: String? = null,
        @SerialName("is_letter") val isLetter: String? = null,
        @SerialName("festival_free_chapter") val festivalFreeChapter: Long? = null,
        @SerialName("festival_medal_icon") val festivalMedalIcon: String? = null,
        @SerialName("is_promise_book") val isPromiseBook: String? = null,
        @SerialName("is_rofan") val isRofan: String? = null,
        @SerialName("is_blocked_book") val isBlockedBook: Boolean? = null,
        @SerialName("premium_amt_price") val premiumAmtPrice: String? = null,
        @SerialName("is_adultrofan") val isAdultrofan: String? = null,
        @SerialName("is_freecontest") val isFreecontest: String? = null,
        @SerialName("freecontest_chapter_phase") val freecontestChapterPhase: String? = null,
        @SerialName("is_blcontest") val isBlcontest: String? = null,
        @SerialName("is_adult") val isAdult: String? = null,
        @SerialName("is_promise") val isPromise: String? = null,
        @SerialName("category_name") val categoryName: String? = null,
        @SerialName("category_ko_name") val categoryKoName: String? = null,
        @SerialName("is_nobless") val isNobless: String? = null,
        @SerialName("is_romancebl") val isRomancebl: String? = null,
        @SerialName("is_award") val isAward: String? = null,
        @SerialName("head_icon_url") val headIconURL: List<String>? = null,
        @SerialName("new_head_icon_url") val newHeadIconURL: List<String>? = null,
        @SerialName("icon_url") val iconURL: List<String>? = null,
        @SerialName("new_icon_url") val newIconURL: List<String>? = null,
        @SerialName("renew_icon_url") val renewIconURL: List<String>? = null,
        @SerialName("pc_icon_url") val pcIconURL: List<String>? = null,
        @SerialName("cnt_total_comment") val cntTotalComment: Long? = null,
        val wdate: String? = null
    )

    /**
     * Top-level response holding paging values (page, offset, total_cnt), the status, the echoed
     * query and the hits. total_cnt and search_total_cnt are separate fields, and nothing here
     * keeps them consistent with each other. books is a mutable ArrayList: it is null when the key
     * is missing and empty when the JSON sends [], so callers need to handle both cases.
     */
    @Serializable
    data class Item(
        @SerialName("search_total_cnt") val searchTotalCnt: SearchTotalCnt? = null,
        val status: Long? = null,
        @SerialName("total_cnt") val totalCnt: Long? = null,
        val page: Long? = null,
        val offset: Long? = null,
        val books: ArrayList<Book>? = null,
        val engin: String? = null,
        val query: String? = null
    )
}
