/*
 * Bundles two optional settings groups, each null when absent, written by Gson under fixed JSON
 * keys.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MOutSettingsInfo(
    @SerializedName("webNovel")
    val webNovel: MOutWebNovelSettings? = null,
    @SerializedName("webToon")
    val webToon: MOutWebToonSettings? = null
) : MOutBase()
