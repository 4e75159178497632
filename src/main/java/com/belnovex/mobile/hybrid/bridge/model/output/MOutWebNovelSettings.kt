/*
 * Holds a flat, read-only snapshot of reader settings: eleven integer codes, six boolean toggles
 * and one theme URL string.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MOutWebNovelSettings(
    @SerializedName("fontID")
    val fontID: Int,
    @SerializedName("fontSize")
    val fontSize: Int,
    @SerializedName("lineHeight")
    val lineHeight: Int,
    @SerializedName("padding")
    val padding: Int,
    @SerializedName("isIndent")
    val isIndent: Boolean,
    @SerializedName("autoScrollViewType")
    val autoScrollViewType: Int,
    @SerializedName("isAutoScroll")
    val isAutoScroll: Boolean,
    @SerializedName("autoScrollStep")
    val autoScrollStep: Int,
    @SerializedName("viewType")
    val viewType: Int,
    @SerializedName("touchType")
    val touchType: Int,
    @SerializedName("isTouchAnimation")
    val isTouchAnimation: Boolean,
    @SerializedName("isTouchReverse")
    val isTouchReverse: Boolean,
    @SerializedName("isContinue")
    val isContinue: Boolean,
    @SerializedName("uiType")
    val uiType: Int,
    @SerializedName("textColor")
    val textColor: Int,
    @SerializedName("bgColor")
    val bgColor: Int,
    @SerializedName("themeUrl")
    val themeUrl: String,
    @SerializedName("isVolumeBtn")
    val isVolumeBtn: Boolean
) : MOutBase()
