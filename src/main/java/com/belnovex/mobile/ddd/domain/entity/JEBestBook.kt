/*
 * Holds one book entry decoded from JSON through Gson's SerializedName keys. After decoding,
 * parseData should be called: it replaces null strings and the null keyword list with empty
 * values, and runs the raw cover URL through the cover setter so that _cover holds the URL built
 * by ImageUrlExt. The display getters then return the subject, writer name and intro after
 * AppUtils converts HTML entity numbers, and storeName maps the store code to a label.
 */
package com.belnovex.mobile.ddd.domain.entity

import com.belnovex.mobile.ddd.presentation.util.ImageUrlExt
import app.util.AppUtils
import com.google.gson.annotations.SerializedName

data class JEBestBook(

    @SerializedName("book_code")
    var bookCode: String = "",//책코드

    @SerializedName("subject")
    var subject: String = "",//책제목

    @SerializedName("member_name")
    var memberName: String = "",//작가이름

    @SerializedName("intro")
    var intro: String = "",//책 소개

    @SerializedName("favorite")
    var favorite: Boolean = false,//즐겨찾기 여부


    @SerializedName("cover")
    var _cover: String = "",//커버 url

    @SerializedName("category_name")
    var categoryName: String = "",//장르

    @SerializedName("page_read")
    var pageRead: Int = 0,//최근 읽은 페이지

    @SerializedName("chkadult")
    var chkadult: Boolean = false,// 성인작품 여부

    @SerializedName("store")
    var store: String = "",// 작품 구분: series, premium, ebook, short, study, noblepre, nobless

    // 차단 여부
    @SerializedName("blocked_book")
    var blockedBook: Boolean = false,

    // 추천수
    @SerializedName("recommend_count")
    var recommendCount: Int = 0,

    @SerializedName("favorite_count")
    var favoriteCount: Int = 0,

    @SerializedName("comment_count")
    var commentCount: Int = 0,

    @SerializedName("keyword")
    var keyword : List<String> = emptyList(),

    //회차 수
    @SerializedName("total_chapter_count")
    var totalChapterCount : Int = 0,

    // 공모전용
    @SerializedName("is_contest_chapter_event")
    var isContestChapterEvent : Boolean = false,

    // 공모전용 - 이벤트 마감 일시
    @SerializedName("event_expire_datetime")
    var eventExpireDatetime : String = "",

    // 무료 회차수
    @SerializedName("free_chapter")
    var freeChapter : Int = 0,

    // 완결
    @SerializedName("chkfinish")
    var chkfinish : Boolean = false,

    @SerializedName("first_regist_datetime")
    var firstRegistDatetime: String = "",

    @SerializedName("last_regist_datetime")
    var lastRegistDatetime: String = ""
) {

    // HTML 엔티티를 변환한 제목
    var _subject: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(subject)

    // 작가명
    var _writerName: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(memberName)

    // 작품 소개
    var _intro: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(intro)

    var storeName: String = ""
        get() {
            // Each read recomputes the label from store. The backing field set to "" is never
            // read, so assigning storeName has no effect. Any code not in this list, including an
            // empty store, yields an empty label.
            return when (store) {
                "ebook" -> "단행본"
                "short" -> "단편"
                "study" -> "습작"
                "nobless" -> "노블레스"
                "noblepre" -> "노블X프리"
                "premium" -> "프리미엄"
                "series" ->"무료 연재"
                else -> ""
            }
        }

    var cover : String
        get() = _cover
        set(value) {
            // Only writes go through ImageUrlExt, with the WEBP format and fixed numeric
            // arguments. Reads return _cover unchanged, so assigning _cover directly skips this
            // step.
            _cover = ImageUrlExt.appendImageParams(value, ImageUrlExt.ImageFormat.WEBP, 90, 137, 70)
        }

    fun parseData() {
        // Gson can write null from a JSON null into these non-null fields, so each one is reset to
        // its default.
        if (bookCode == null) bookCode = ""
        if (subject == null) subject = ""
        if (memberName == null) memberName = ""
        if (intro == null) intro = ""
        if (_cover == null) _cover = ""
        // This assignment passes the decoded URL through the cover setter. A second parseData call
        // would pass the already processed URL through appendImageParams again.
        cover = _cover
        if (categoryName == null) categoryName = ""
        if (store == null) store = ""
        if (keyword == null) keyword = emptyList()
        if (eventExpireDatetime == null) eventExpireDatetime = ""
        if (firstRegistDatetime == null) firstRegistDatetime = ""
        if (lastRegistDatetime == null) lastRegistDatetime = ""
    }

}
