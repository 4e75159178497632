package com.belnovex.mobile.view.eventDetail.Retrofit

import com.google.gson.annotations.SerializedName

/**
 * Shared by the edit, delete and report responses. message and error_code are set only on failure.
 */
class EventDetailCommentEditResult {
    // 성공 시 :1, 실패 시 :0
    @SerializedName("status")
    var status: Int? = null
    // status가 0일 경우 설정, 실패 사유
    @SerializedName("message")
    var message: String? = null
    // status가 0일 경우 설정, 실패 타입 코드 값
    @SerializedName("error_code")
    var error_code: Int? = null

}
