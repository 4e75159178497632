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
    var cnt_chapter: String = "",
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

    /**
     * The "ebook_data" object of a book.
     */
    @Keep
    data class EbookData(
        var sampleUrl: String = "",
        var zipImage: String = "",
        var introImg: String = "",
        var seriesBookCode: String = ""
    ) {
        companion object {
            fun getParseData(jsonObject: JSONObject): EbookData = EbookData(
                sampleUrl = AppUtils.getJSONObjStringValue("sample_file", jsonObject),
                zipImage = AppUtils.getJSONObjStringValue("sample_img", jsonObject),
                introImg = AppUtils.getJSONObjStringValue("intro_img", jsonObject),
                seriesBookCode = AppUtils.getJSONObjStringValue("series_book_code", jsonObject)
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
            val json = jsonObject ?: JSONObject()
            val itemBookDetailInfo = ItemBookDetailInfo()

            itemBookDetailInfo.apply {
                source_data = json.toString()

                book_code = AppUtils.getJSONObjStringValue("book_code", json)
                subject = AppUtils.getHtmlEntityNumberToString(AppUtils.getJSONObjStringValue("subject", json))
                writer_id = AppUtils.getJSONObjStringValue("writer_id", json)
                writer_name = AppUtils.getJSONObjStringValue("writer_name", json)
                writer_level_icon_url = AppUtils.getJSONObjStringValue("writer_level_icon_url", json)
                category = AppUtils.getJSONObjStringValue("category", json)
                categoryKoName = AppUtils.getJSONObjStringValue("category_ko_name", json)
                book_img = AppUtils.getJSONObjStringValue("book_img", json)
                intro = AppUtils.getJSONObjStringValue("intro", json)
                cnt_chapter = AppUtils.getJSONObjStringValue("cnt_chapter", json)
                is_adult = AppUtils.optBooleanSafe("is_adult", json)
                is_ebook = AppUtils.optBooleanSafe("is_ebook", json)

                if (json.has("ebook_data")) {
                    ebook_data = EbookData.getParseData(AppUtils.getJSONObjJSONObjValue("ebook_data", json))
                }

                val chapters = AppUtils.optJsonArraySafe("chapter", json)
                for (i in 0 until chapters.length()) {
                    chapter.add(ItemBookChapterInfo.getParseData(chapters.optJSONObject(i)))
                }
            }
            return itemBookDetailInfo
        }
    }
}
