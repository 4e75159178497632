package com.belnovex.mobile.view.eventDetail.Retrofit

import com.google.gson.annotations.SerializedName

class EventDetailResult {
    // 성공 시 :1, 실패 시 :0
    @SerializedName("status")
    var status: Int? = null
    // status가 0일 경우 설정, 실패 사유
    @SerializedName("message")
    var message: String? = null
    // status가 0일 경우 설정, 실패 타입 코드 값
    @SerializedName("error_code")
    var errorCode: Int? = null
    /**
     * Check status before reading this. event stays null when the response carries no event
     * object.
     */
    @SerializedName("event")
    val event: EventDetailData? = null
}
