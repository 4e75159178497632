package com.belnovex.mobile.ddd.domain.model

// Data 전처리(JSON 파싱 이후 데이터 가공) 인터페이스
interface BelnovexData {
    // Data 전처리(JSON 파싱 이후 데이터 가공) 함수
    fun parseData()
}
