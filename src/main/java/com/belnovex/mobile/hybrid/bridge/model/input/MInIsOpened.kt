package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

/**
 * Collapse 상태 정보
 */
@Keep
data class MInIsOpened (
    val is_opened: Boolean = false
) : MInBase()
