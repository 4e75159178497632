package com.belnovex.mobile.hybrid

// 기본 로딩 생존 시간
private const val INTRO_LOADING_MIN_TIME: Long = 1_000L
