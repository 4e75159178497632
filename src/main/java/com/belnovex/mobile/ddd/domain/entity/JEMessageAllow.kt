package com.belnovex.mobile.ddd.domain.entity

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.model.BelnovexData

/**
 * 메시지 수신 허용 정보에 대한 데이터 클래스
 * @property receivingData 수신 정보
 */
data class JEMessageAllow(
    @SerializedName("data")
    var receivingData: ReceivingData?
) : BelnovexData {
    override fun parseData() {
        // When "data" is missing or null, there is nothing to normalize.
        receivingData?.parseData()
    }
}
