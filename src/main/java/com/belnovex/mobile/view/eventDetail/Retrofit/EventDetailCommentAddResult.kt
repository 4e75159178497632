package com.belnovex.mobile.view.eventDetail.Retrofit

import com.google.gson.annotations.SerializedName

/**
 * Response to registering a comment. comment_id applies only when status is 1.
 */
class EventDetailCommentAddResult {
    // 성공 시 :1, 실패 시 :0
    @SerializedName("status")
    var status: Int? = null
    // status가 0일 경우 설정, 실패 사유
    @SerializedName("message")
    var message: String? = null
    // status가 0일 경우 설정, 실패 타입 코드 값
    @SerializedName("error_code")
    var errorCode: Int? = null
    // 등록 된 comment_id
    @SerializedName("comment_id")
    var comment_id: String? = null
}
