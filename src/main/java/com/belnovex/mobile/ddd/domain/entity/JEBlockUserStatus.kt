package com.belnovex.mobile.ddd.domain.entity

import w7.b_2

// 회원 차단 정보 - 차단 정보 확인의 응답값
data class JEBlockUserStatus(
    @field:b_2("status")
    var status: String = "",

    // 토스트용 메시지
    @field:b_2("toast_message")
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
