package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Webtoon reader settings sent by the settings_info bridge beside MOutWebNovelSettings.
 */
@Keep
data class MOutWebToonSettings(
    @SerializedName("viewType")
    val viewType: Int,
    @SerializedName("isTwoPage")
    val isTwoPage: Boolean,
    @SerializedName("isTwoPageFirstPage")
    val isTwoPageFirstPage: Boolean,
    @SerializedName("isAutoScroll")
    val isAutoScroll: Boolean,
    @SerializedName("isTouchAnimation")
    val isTouchAnimation: Boolean,
    @SerializedName("isAutoRotation")
    val isAutoRotation: Boolean,
    @SerializedName("bgColor")
    val bgColor: Int,
    @SerializedName("touchType")
    val touchType: Int
) : MOutBase()
