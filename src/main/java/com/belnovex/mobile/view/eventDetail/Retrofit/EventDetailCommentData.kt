package com.belnovex.mobile.view.eventDetail.Retrofit

import com.google.gson.annotations.SerializedName

/**
 * One comment in EventDetailCommentResult.comments. Every field arrives as a string, flags
 * included, so compare is_comment and is_blocked_comment against "1", not 1.
 */
class EventDetailCommentData {
    //현재 comment 인덱스 값
    @SerializedName("idx")
    var idx: String? = null

    //댓글아이디
    @SerializedName("comment_id")
    var comment_id: String? = null

    //댓글내용
    @SerializedName("comment")
    var comment: String? = null

    //등록일자
    @SerializedName("created")
    var created: String? = null

    //작가아이디
    @SerializedName("member_id")
    var member_id: String? = null

    //작가명
    @SerializedName("member_name")
    var member_name: String? = null

    //작가프로필
    @SerializedName("profile")
    var profile: String? = null

    // 작품명
    @SerializedName("book_title")
    var book_title: String? = null

    // 신고 불가 1:신고가능 , 2:신고불가(마이그레이션) , 3:신고불가(플래그)
    @SerializedName("is_comment")
    var is_comment: String? = null

    // 차단 글 1:차단 , 0:정상
    @SerializedName("is_blocked_comment")
    var is_blocked_comment: String? = null

    @SerializedName("wdate")
    var wdate: String? = null
}
