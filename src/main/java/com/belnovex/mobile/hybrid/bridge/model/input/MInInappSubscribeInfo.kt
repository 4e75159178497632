package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

/**
 * 인앱 정기구독 오픈 상태 정보
 */
@Keep
data class MInInappSubscribeInfo (
    val isOpened: Boolean = false
) : MInBase()
