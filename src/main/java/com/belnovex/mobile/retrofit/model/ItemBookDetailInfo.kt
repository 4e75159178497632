/*
 * Holds one book's detail and builds it from a server JSONObject. getParseData reads each listed
 * key through AppUtils helpers into a fresh instance, keeps the raw text in source_data and the
 * parsed object in bookDetailChapter, and turns the nested ebook_data object and chapter array
 * into EbookData and ItemBookChapterInfo values. The @Transient fields are skipped by Gson, so
 * they live only in memory. The properties declared in the class body are not constructor
 * parameters, so copy() leaves them at their defaults and the generated equals, hashCode and
 * toString ignore them.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep
import app.util.AppUtils
import org.json.JSONObject

/**
 * Book detail as the server's "book" object and the web's download info send it. The property
 * names match the JSON keys (Gson reads and writes them as they are) and must not be renamed.
 */
@Keep
data class ItemBookDetailInfo(
    var book_code: String = "",
    var subject: String = "",
    var writer_id: String = "",
    var writer_name: String = "",
    var writer_level_icon_url: String = "",
    var category: String = "",
    var categoryKoName: String = "",
    var book_img: String = "",
    var intro: String = "",
    var cnt_chapter: Int = 0,
    var is_adult: Boolean = false,
    var is_ebook: Boolean = false,
    var new_icon_url: Array<String>? = null,
    var new_head_icon_url: Array<String>? = null,
    var ebook_data: EbookData? = null,
    var chapter: ArrayList<ItemBookChapterInfo> = ArrayList(),
    var source_data: String = ""    //파싱한 원본 JSON 문자열
) {
    /**
     * Downloaded size in KiB, filled by the offline library before sorting by size; not part of
     * the JSON.
     */
    @Transient
    var ebookSize: Long = 0

    // Book-detail screen fields (same JSON keys as the "book" object).
    var is_premium: Boolean = false
    var is_nobless: Boolean = false
    var is_romancebl: Boolean = false
    var is_preview: Boolean = false
    var is_finish: Boolean = false
    var is_study: Boolean = false
    var is_favorite: Boolean = false
    var is_blocked_book: Boolean = false
    var is_joaraborn: Boolean = false
    var is_sns_share: Boolean = false
    var is_jackpot_free: Boolean = false
    var is_festival_free: Boolean = false
    var is_banbanmu: Boolean = false
    var is_notice: Boolean = false
    var chk_comment: Boolean = false
    var chk_criticism: Boolean = false
    var cnt_free_chapter: Int = 0
    var cnt_favorite: Int = 0
    var cnt_recom: Int = 0
    var cnt_page_read: Int = 0
    var cnt_total_comment: Int = 0
    var bookmark_sortno: Int = 0
    var historybook_sortno: Int = 0
    var keyword: Array<String>? = null
    /**
     * These stay strings even where they hold dates, prices or flags such as is_award, is_voted
     * and is_promise_book; nothing in this class converts them.
     */
    var noblepre_status: String = ""
    var premium_price: String = ""
    var finish_price: String = ""
    var preview_price: String = ""
    var preview_openday: String = ""
    var premium_change_date: String = ""
    var premium_nopaydate: String = ""
    var finish_nopaydate: String = ""
    var premium_freechapter: String = ""
    var base_freechapter: String = ""
    var banbanmu_freechapter: String = ""
    var finish_freechapter: String = ""
    var festival_free_chapter: String = ""
    var festival_medal_icon: String = ""
    var event_start_date: String = ""
    var event_start_time: String = ""
    var event_end_date: String = ""
    var jackpot_event_start_date: String = ""
    var jackpot_event_end_date: String = ""
    var heart_status: String = ""
    var is_award: String = ""
    var is_voted: String = ""
    var is_promise_book: String = ""
    var joaraborn_img_file1: String = ""

    // Filled by the book-detail screen from the response around the "book" object.
    var is_book_vote: String = ""
    /**
     * getParseData reads none of these or is_book_vote, so a parsed instance keeps the empty or
     * false defaults until the screen assigns them.
     */
    var coupon_rent_data: String = ""
    var promise_book_data: String = ""
    var promosion_info: String = ""
    var promosion_end_data: String = ""
    var event_100m_view_info: String = ""
    var event_100m_end_time: String = ""
    var event_new_list: String = ""
    var is_more_comment_new: Boolean = false
    var is_more_criticism_new: Boolean = false
    var is_more_notice_new: Boolean = false
    var is_more_poll_new: Boolean = false
    var is_more_setting_new: Boolean = false

    @Transient
    var event_data: JSONObject? = null

    /** The parsed "book" object, handed to the chapter list. */
    @Transient
    var bookDetailChapter: JSONObject? = null

    /**
     * The "ebook_data" object of a book.
     */
    @Keep
    data class EbookData(
        var sampleUrl: String = "",
        var zipImage: String = "",
        var introImg: String = "",
        var seriesBookCode: String = "",
        var startDate: String = "",
        var endDate: String = ""
    ) {
        companion object {
            /**
             * Maps the server's snake_case keys to the camelCase properties, and not one to one:
             * sample_file fills sampleUrl and sample_img fills zipImage.
             */
            fun getParseData(jsonObject: JSONObject): EbookData = EbookData(
                sampleUrl = AppUtils.getJSONObjStringValue("sample_file", jsonObject),
                zipImage = AppUtils.getJSONObjStringValue("sample_img", jsonObject),
                introImg = AppUtils.getJSONObjStringValue("intro_img", jsonObject),
                seriesBookCode = AppUtils.getJSONObjStringValue("series_book_code", jsonObject),
                startDate = AppUtils.getJSONObjStringValue("start_date", jsonObject),
                endDate = AppUtils.getJSONObjStringValue("end_date", jsonObject)
            )
        }
    }

    companion object {
        /**
         * Always returns a new instance; keys missing from the JSON keep the constructor defaults.
         * The raw JSON is kept in source_data.
         */
        @JvmStatic
        fun getParseData(jsonObject: JSONObject?): ItemBookDetailInfo {
            // A null argument is parsed like an empty object instead of failing.
            val json = jsonObject ?: JSONObject()
            val itemBookDetailInfo = ItemBookDetailInfo()

            itemBookDetailInfo.apply {
                // Taken before any field is read, so it holds the full received text, including
                // keys this class does not map.
                source_data = json.toString()

                book_code = AppUtils.getJSONObjStringValue("book_code", json)
                // Only subject goes through AppUtils.getHtmlEntityNumberToString; the other
                // strings are stored as getJSONObjStringValue returns them.
                subject = AppUtils.getHtmlEntityNumberToString(AppUtils.getJSONObjStringValue("subject", json))
                writer_id = AppUtils.getJSONObjStringValue("writer_id", json)
                writer_name = AppUtils.getJSONObjStringValue("writer_name", json)
                writer_level_icon_url = AppUtils.getJSONObjStringValue("writer_level_icon_url", json)
                category = AppUtils.getJSONObjStringValue("category", json)
                // Read from the key category_ko_name, which is not spelled like the property, so
                // Gson would write this value under a different name than the one read here.
                categoryKoName = AppUtils.getJSONObjStringValue("category_ko_name", json)
                book_img = AppUtils.getJSONObjStringValue("book_img", json)
                intro = AppUtils.getJSONObjStringValue("intro", json)
                is_adult = AppUtils.optBooleanSafe("is_adult", json)
                is_ebook = AppUtils.optBooleanSafe("is_ebook", json)

                // ebook_data stays null when the key is absent; when it is present, its object is
                // mapped through EbookData.getParseData.
                if (json.has("ebook_data")) {
                    ebook_data = EbookData.getParseData(AppUtils.getJSONObjJSONObjValue("ebook_data", json))
                }

                is_premium = AppUtils.optBooleanSafe("is_premium", json)
                is_nobless = AppUtils.optBooleanSafe("is_nobless", json)
                is_romancebl = AppUtils.optBooleanSafe("is_romancebl", json)
                is_preview = AppUtils.optBooleanSafe("is_preview", json)
                is_finish = AppUtils.optBooleanSafe("is_finish", json)
                is_study = AppUtils.optBooleanSafe("is_study", json)
                is_favorite = AppUtils.optBooleanSafe("is_favorite", json)
                is_blocked_book = AppUtils.optBooleanSafe("is_blocked_book", json)
                is_joaraborn = AppUtils.optBooleanSafe("is_joaraborn", json)
                is_sns_share = AppUtils.optBooleanSafe("is_sns_share", json)
                is_jackpot_free = AppUtils.optBooleanSafe("is_jackpot_free", json)
                is_festival_free = AppUtils.optBooleanSafe("is_festival_free", json)
                is_banbanmu = AppUtils.optBooleanSafe("is_banbanmu", json)
                is_notice = AppUtils.optBooleanSafe("is_notice", json)
                chk_comment = AppUtils.optBooleanSafe("chk_comment", json)
                chk_criticism = AppUtils.optBooleanSafe("chk_criticism", json)
                // cnt_chapter comes from the count field, not from the size of the chapter array
                // parsed below, so the two values can differ.
                cnt_chapter = AppUtils.optIntSafe("cnt_chapter", json)
                cnt_free_chapter = AppUtils.optIntSafe("cnt_free_chapter", json)
                cnt_favorite = AppUtils.optIntSafe("cnt_favorite", json)
                cnt_recom = AppUtils.optIntSafe("cnt_recom", json)
                cnt_page_read = AppUtils.optIntSafe("cnt_page_read", json)
                cnt_total_comment = AppUtils.optIntSafe("cnt_total_comment", json)
                bookmark_sortno = AppUtils.optIntSafe("bookmark_sortno", json)
                historybook_sortno = AppUtils.optIntSafe("historybook_sortno", json)
                // keyword is replaced only when the key exists; the new array has the JSON array's
                // length and order, each element read with optString.
                if (json.has("keyword")) {
                    val keywords = AppUtils.optJsonArraySafe("keyword", json)
                    keyword = Array(keywords.length()) { keywords.optString(it) }
                }
                noblepre_status = AppUtils.getJSONObjStringValue("noblepre_status", json)
                premium_price = AppUtils.getJSONObjStringValue("premium_price", json)
                finish_price = AppUtils.getJSONObjStringValue("finish_price", json)
                preview_price = AppUtils.getJSONObjStringValue("preview_price", json)
                preview_openday = AppUtils.getJSONObjStringValue("preview_openday", json)
                premium_change_date = AppUtils.getJSONObjStringValue("premium_change_date", json)
                premium_nopaydate = AppUtils.getJSONObjStringValue("premium_nopaydate", json)
                finish_nopaydate = AppUtils.getJSONObjStringValue("finish_nopaydate", json)
                premium_freechapter = AppUtils.getJSONObjStringValue("premium_freechapter", json)
                base_freechapter = AppUtils.getJSONObjStringValue("base_freechapter", json)
                banbanmu_freechapter = AppUtils.getJSONObjStringValue("banbanmu_freechapter", json)
                finish_freechapter = AppUtils.getJSONObjStringValue("finish_freechapter", json)
                festival_free_chapter = AppUtils.getJSONObjStringValue("festival_free_chapter", json)
                festival_medal_icon = AppUtils.getJSONObjStringValue("festival_medal_icon", json)
                event_start_date = AppUtils.getJSONObjStringValue("event_start_date", json)
                event_start_time = AppUtils.getJSONObjStringValue("event_start_time", json)
                event_end_date = AppUtils.getJSONObjStringValue("event_end_date", json)
                jackpot_event_start_date = AppUtils.getJSONObjStringValue("jackpot_event_start_date", json)
                jackpot_event_end_date = AppUtils.getJSONObjStringValue("jackpot_event_end_date", json)
                heart_status = AppUtils.getJSONObjStringValue("heart_status", json)
                is_award = AppUtils.getJSONObjStringValue("is_award", json)
                is_voted = AppUtils.getJSONObjStringValue("is_voted", json)
                is_promise_book = AppUtils.getJSONObjStringValue("is_promise_book", json)
                joaraborn_img_file1 = AppUtils.getJSONObjStringValue("joaraborn_img_file1", json)
                if (json.has("event_data")) {
                    event_data = AppUtils.optJsonObjectSafe("event_data", json)
                }
                // The same JSONObject that was passed in (or the empty one made for null), not a
                // copy, so changes made to it after parsing show through this field.
                bookDetailChapter = json

                // Chapters are appended to the list the constructor made; an entry that is not an
                // object reaches ItemBookChapterInfo.getParseData as the null that optJSONObject
                // returns.
                val chapters = AppUtils.optJsonArraySafe("chapter", json)
                for (i in 0 until chapters.length()) {
                    chapter.add(ItemBookChapterInfo.getParseData(chapters.optJSONObject(i)))
                }
            }
            return itemBookDetailInfo
        }
    }
}
