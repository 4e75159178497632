package com.belnovex.mobile.view.eventDetail.Retrofit

import com.google.gson.annotations.SerializedName

/**
 * One page of event comments. total_cnt arrives as a string, while offset and page are integers.
 */
class EventDetailCommentResult {
    // 성공 시 :1, 실패 시 :0
    @SerializedName("status")
    var status: Int? = null
    // 게시물 총 갯수
    @SerializedName("total_cnt")
    var total_cnt: String? = null
    //현재 페이지 offset
    @SerializedName("offset")
    var offset: Int? = null
    //현재 페이지
    @SerializedName("page")
    var page: Int? = null

    /**
     * Null when the response has no comments field, so treat it as empty.
     */
    @SerializedName("comments")
    val comments: MutableList<EventDetailCommentData>? = null
}
