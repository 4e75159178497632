/*
 * Describes, as kotlinx.serialization data classes, a nested JSON payload with no logic of its
 * own. Decoding starts at Item, whose "popular_keyword" array yields PopularKeyword entries, each
 * of which carries a "books" array of Book records. Every property is nullable and defaults to
 * null, so a key that is absent from the payload, or sent as JSON null, decodes to null instead of
 * failing. Callers therefore must null-check at each level, including the lists themselves, before
 * walking from Item down to a Book.
 */
package com.belnovex.mobile.search.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * Acts only as a namespace that groups the three payload classes under one name; it declares no
 * properties, so it shares no state between decodes.
 */
object ItemSearchBeforePopular {
    /**
     * Root of the decoded payload. A response with neither key still decodes, giving an Item whose
     * two properties are both null. When "popular_keyword" is present but empty, the result is an
     * empty list, not null, so code that checks only for null sees an empty list as valid data.
     */
    @Serializable
    data class Item(
        val status: Long? = null,

        @SerialName("popular_keyword")
        val popularKeyword: List<PopularKeyword>? = null,
    )

    /**
     * One entry of the "popular_keyword" array. The paging values differ in type: "total_cnt" is
     * held as text, while "page" and "offset" are Long. Code that computes page positions from
     * totalCnt must parse it first and handle null or non-numeric text. "books" may be null or
     * empty independently of the other properties.
     */
    @Serializable
    data class PopularKeyword(
        @SerialName("total_cnt")
        val totalCnt: String? = null,

        val page: Long? = null,
        val offset: Long? = null,

        @SerialName("keyword_id")
        val keywordID: String? = null,

        val keyword: String? = null,
        val books: List<Book>? = null,
    )

    /**
     * One record in a "books" array. Counters such as "cnt_rate" and "cnt_chapter" are Long, while
     * flags like "is_adult" and "is_finish" are kept as text, so callers compare string values
     * rather than booleans. The "finish_*" price and date properties and "finished" stay as raw
     * JsonObject trees, left for later reading through map lookups. The icon lists are typed two
     * ways. The "head_icon_url" pair uses JsonArray, which accepts elements of any JSON kind. The
     * "icon_url" family uses List<String>, which requires every element to decode as a string. A
     * property's declared type therefore has to match the JSON kind the payload sends for that
     * key.
     */
    @Serializable
    data class Book(
        @SerialName("book_code")
        val bookCode: String? = null,

        val showcostcategory: String? = null,
        val category: String? = null,

        @SerialName("sub_category")
        val subCategory: String? = null,

        val subject: String? = null,
        val intro: String? = null,

        @SerialName("writer_id")
        val writerID: String? = null,

        @SerialName("writer_name")
        val writerName: String? = null,

        @SerialName("writer_level")
        val writerLevel: String? = null,

        @SerialName("total_bytes")
        val totalBytes: String? = null,

        @SerialName("book_img")
        val bookImg: String? = null,

        @SerialName("chk_finish")
        val chkFinish: String? = null,

        @SerialName("chk_rate")
        val chkRate: String? = null,

        @SerialName("rate_recom")
        val rateRecom: String? = null,

        @SerialName("cnt_rate")
        val cntRate: Long? = null,

        @SerialName("cnt_chapter")
        val cntChapter: Long? = null,

        @SerialName("cnt_page_read")
        val cntPageRead: Long? = null,

        @SerialName("cnt_recom")
        val cntRecom: Long? = null,

        @SerialName("cnt_favorite")
        val cntFavorite: Long? = null,

        @SerialName("cnt_people")
        val cntPeople: Long? = null,

        @SerialName("is_study")
        val isStudy: String? = null,

        @SerialName("is_ad")
        val isAd: String? = null,

        @SerialName("is_favorite")
        val isFavorite: String? = null,

        @SerialName("is_festival")
        val isFestival: String? = null,

        @SerialName("is_etcGenre")
        val isEtcGenre: String? = null,

        @SerialName("is_scenario")
        val isScenario: String? = null,

        @SerialName("is_finish")
        val isFinish: String? = null,

        @SerialName("finish_state")
        val finishState: String? = null,

        @SerialName("finish_nopaydate")
        val finishNopaydate: JsonObject? = null,

        @SerialName("finish_price")
        val finishPrice: JsonObject? = null,

        val finished: JsonObject? = null,

        @SerialName("finish_freechapter")
        val finishFreechapter: JsonObject? = null,

        @SerialName("finish_amt_price")
        val finishAmtPrice: JsonObject? = null,

        @SerialName("finish_payrate")
        val finishPayrate: JsonObject? = null,

        @SerialName("is_preview")
        val isPreview: String? = null,

        @SerialName("preview_openday")
        val previewOpenday: String? = null,

        @SerialName("preview_opentime")
        val previewOpentime: String? = null,

        @SerialName("preview_price")
        val previewPrice: String? = null,

        @SerialName("premium_payrate")
        val premiumPayrate: String? = null,

        @SerialName("is_premium")
        val isPremium: String? = null,

        @SerialName("premium_nopaydate")
        val premiumNopaydate: String? = null,

        @SerialName("premium_price")
        val premiumPrice: String? = null,

        @SerialName("premium_freechapter")
        val premiumFreechapter: String? = null,

        @SerialName("premium_change_date")
        val premiumChangeDate: String? = null,

        val redate: String? = null,
        val created: String? = null,
        val updated: String? = null,
        val modifyed: String? = null,

        @SerialName("is_short")
        val isShort: String? = null,

        @SerialName("is_notice")
        val isNotice: String? = null,

        @SerialName("contest_icon")
        val contestIcon: String? = null,

        @SerialName("contest_id")
        val contestID: String? = null,

        @SerialName("skin_id")
        val skinID: String? = null,

        @SerialName("is_gidamu")
        val isGidamu: String? = null,

        @SerialName("writer_level_icon_url")
        val writerLevelIconURL: String? = null,

        @SerialName("bookmark_sortno")
        val bookmarkSortno: Long? = null,

        @SerialName("heart_status")
        val heartStatus: String? = null,

        @SerialName("is_festival_free")
        val isFestivalFree: String? = null,

        @SerialName("is_letter")
        val isLetter: String? = null,

        @SerialName("festival_free_chapter")
        val festivalFreeChapter: Long? = null,

        @SerialName("festival_medal_icon")
        val festivalMedalIcon: String? = null,

        @SerialName("is_promise_book")
        val isPromiseBook: String? = null,

        @SerialName("is_rofan")
        val isRofan: String? = null,

        @SerialName("premium_amt_price")
        val premiumAmtPrice: String? = null,

        @SerialName("is_adultrofan")
        val isAdultrofan: String? = null,

        @SerialName("is_freecontest")
        val isFreecontest: String? = null,

        @SerialName("freecontest_chapter_phase")
        val freecontestChapterPhase: String? = null,

        @SerialName("is_blcontest")
        val isBlcontest: String? = null,

        @SerialName("is_adult")
        val isAdult: String? = null,

        @SerialName("is_promise")
        val isPromise: String? = null,

        @SerialName("category_name")
        val categoryName: String? = null,

        @SerialName("category_ko_name")
        val categoryKoName: String? = null,

        @SerialName("is_nobless")
        val isNobless: String? = null,

        @SerialName("is_romancebl")
        val isRomancebl: String? = null,

        @SerialName("is_award")
        val isAward: String? = null,

        @SerialName("head_icon_url")
        val headIconURL: JsonArray? = null,

        @SerialName("new_head_icon_url")
        val newHeadIconURL: JsonArray? = null,

        @SerialName("icon_url")
        val iconURL: List<String>? = null,

        @SerialName("new_icon_url")
        val newIconURL: List<String>? = null,

        @SerialName("renew_icon_url")
        val renewIconURL: List<String>? = null,

        @SerialName("pc_icon_url")
        val pcIconURL: List<String>? = null,

        @SerialName("cnt_total_comment")
        val cntTotalComment: Long? = null,
    )
}
