/*
 * Input model holding one boolean is_opened flag, which is false when not supplied.
 */
package com.belnovex.mobile.hybrid.bridge.model

import androidx.annotation.Keep
import com.belnovex.mobile.hybrid.bridge.model.input.MInBase

@Keep
data class MInPreviewOpened(
    val is_opened: Boolean = false
) : MInBase()
