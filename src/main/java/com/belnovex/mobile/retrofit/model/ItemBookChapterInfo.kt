/*
 * Holds one book chapter's metadata and builds it from a JSON object. The companion parser creates
 * an instance with default values and overwrites each field it reads, going through the AppUtils
 * helpers for strings, ints and booleans. It also keeps the raw JSON text beside the parsed
 * values. Some fields are never filled from JSON: the checkbox state, paid_value and the ebook
 * download fields. Callers or other screens set those later on the same mutable instance.
 */
package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep
import app.util.AppUtils
import org.json.JSONObject

@Keep
data class ItemBookChapterInfo(
    var bytes: String = "",
    var chk_favorite: Boolean = false,
    var chk_preview: Boolean = false,
    var cid: String = "",
    var cnt_comment: Int = 0,
    var cnt_page_read: Int = 0,
    var cnt_recom: Int = 0,
    var created: String = "",
    var is_buy: Boolean = false,
    var is_free: Boolean = false,
    var is_pay: Boolean = false,
    var redate: String = "",
    var sortno: Int = 0,
    var sub_subject: String = "",
    var paid_value: Int = 0,   //케쉬값

    var chk_recommend:String = "",      //추천글
    var is_new_event: String = "FALSE",
    var is_new_event_enddate: String = "HAHA",
    var is_new_buy: String = "FALSE",
    var is_new_free: String = "FALSE",
    var is_new_rent: String = "FALSE",
    var is_new_rent_exp: String = "",

    var checked: Boolean = false,      //체크박스

    //EBOOK===========================================
    var ebook_cnt_download: Int = 0,
    var ebook_chapter_img: String = "",
    var ebook_chapter_price: Int = 0,

    //작품 다운로드 관련==========
    var ebook_download_id: String = "",     //다운로드 id
    var ebook_download_status:String = "",
    var ebook_download_file_path:String = "",   //각각의 에피소드 파일이 저장된 경로
    var ebook_download_url:String = "",    //각각의 에피소드
    var source_data:String="",    //파싱한 원본 JSON 문자열
    var is_ebook:Boolean=false
) {


    companion object {
        /**
         * Returns a new instance on every call, filled field by field from jsonObject through
         * AppUtils lookups. Whatever AppUtils returns for a missing key replaces the constructor
         * default.
         */
        fun getParseData(jsonObject: JSONObject?): ItemBookChapterInfo {
            val itemBookChapterInfo = ItemBookChapterInfo()

            itemBookChapterInfo.apply {

                // Kotlin's nullable toString() turns a null argument into the text "null" rather
                // than throwing, so source_data is set on every call.
                itemBookChapterInfo.source_data = jsonObject.toString()

                bytes = AppUtils.getJSONObjStringValue("bytes", jsonObject)
                chk_favorite = AppUtils.optBooleanSafe("chk_favorite", jsonObject)
                chk_preview = AppUtils.optBooleanSafe("chk_preview", jsonObject)
                cid = AppUtils.getJSONObjStringValue("cid", jsonObject)
                cnt_comment = AppUtils.optIntSafe("cnt_comment", jsonObject)
                cnt_page_read = AppUtils.optIntSafe("cnt_page_read", jsonObject)
                cnt_recom = AppUtils.optIntSafe("cnt_recom", jsonObject)
                created = AppUtils.getJSONObjStringValue("created", jsonObject)
                is_buy = AppUtils.optBooleanSafe("is_buy", jsonObject)
                is_free = AppUtils.optBooleanSafe("is_free", jsonObject)
                is_pay = AppUtils.optBooleanSafe("is_pay", jsonObject)
                redate = AppUtils.getJSONObjStringValue("redate", jsonObject)
                sortno = AppUtils.optIntSafe("sortno", jsonObject)

                chk_recommend = AppUtils.getJSONObjStringValue("chk_recommend", jsonObject)
                // The is_new_* flags and their dates stay strings and are copied exactly as the
                // JSON gives them, so callers compare text rather than Booleans.
                is_new_buy = AppUtils.getJSONObjStringValue("is_new_buy", jsonObject)
                is_new_event = AppUtils.getJSONObjStringValue("is_new_event", jsonObject)
                is_new_free = AppUtils.getJSONObjStringValue("is_new_free", jsonObject)
                is_new_rent = AppUtils.getJSONObjStringValue("is_new_rent", jsonObject)
                is_new_rent_exp = AppUtils.getJSONObjStringValue("is_new_rent_exp", jsonObject)
                is_new_event_enddate = AppUtils.getJSONObjStringValue("is_new_event_enddate", jsonObject)

                // The chapter title is decoded through AppUtils.getHtmlEntityNumberToString before
                // it is stored, so this field does not hold the raw JSON value.
                sub_subject = AppUtils.getHtmlEntityNumberToString(AppUtils.getJSONObjStringValue("sub_subject", jsonObject))
                // paid_value is forced to -1 on every parse and never read from JSON, so it always
                // differs from the constructor default of 0.
                paid_value = -1

                //EBOOK관련된 정보
                ebook_cnt_download = AppUtils.optIntSafe("ebook_cnt_download", jsonObject)
                ebook_chapter_img = AppUtils.getJSONObjStringValue("ebook_chapter_img", jsonObject)
                ebook_chapter_price = AppUtils.optIntSafe("ebook_chapter_price", jsonObject)


            }
            // checked, is_ebook and the ebook_download_* fields are not assigned above, so they
            // keep their constructor defaults.
            return itemBookChapterInfo
        }
    }


}
