package com.belnovex.mobile.ddd.domain.entity

import com.google.gson.annotations.SerializedName

// 회원 차단 정보 - 차단 정보 확인의 응답값
data class JEBlockUserStatus(
    @field:SerializedName("status")
    var status: String = "",

    // 토스트용 메시지
    @field:SerializedName("toast_message")
    var toastMessage: String = ""
) {
    /**
     * Replaces nulls left by reflection-based filling with empty strings.
     */
    fun parseData() {
        if (status == null) status = ""
        if (toastMessage == null) toastMessage = ""
    }
}
