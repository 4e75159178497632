/*
 * Gson model of the event object inside EventDetailResult. Any key that is missing from the JSON
 * leaves its field null.
 */
package com.belnovex.mobile.view.eventDetail.Retrofit

import com.google.gson.annotations.SerializedName

class EventDetailData {
    //이벤트제목
    @SerializedName("title")
    var title: String? = null

    //이벤트아이디
    @SerializedName("event_id")
    var event_id: String? = null

    //기간
    @SerializedName("starttime")
    var starttime: String? = null

    //이벤트이미지
    @SerializedName("content")
    var content: String? = null

    @SerializedName("idx")
    var idx: String? = null

    @SerializedName("endtime")
    var endtime: String? = null

    @SerializedName("iscomment")
    var iscomment: String? = null

    // 이벤트 서브타이틀
    @SerializedName("theme_sub_title")
    var theme_sub_title: String? = null

    /**
     * Filled from the comment_book_code array. It stays null, not empty, when that key is absent.
     */
    @SerializedName("comment_book_code")
    var comment_book_code: MutableList<EventDetailCommentBookCode>? = null
}
