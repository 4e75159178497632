/*
 * Groups the current, previous and next episode views from one viewer response and works out the
 * reading layout. rowType maps rowTypeString to a row type, and viewType turns that into a layout
 * unless a caller has set one.
 */
package com.belnovex.mobile.ddd.domain.entity

import com.belnovex.mobile.ddd.domain.model.BelnovexData

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Any of the three views may be null.
 */
data class JEWebtoonViewer(
    @JsonName("view") var currentView: JEWebtoonView?,
    @JsonName("prev") var prevView: JEWebtoonView?,
    @JsonName("next") var nextView: JEWebtoonView?
) : BelnovexData {

    /**
     * Matched case-sensitively: only exact "pageright" or "pageleft" pick paged rows, and any
     * other text gives Scroll.
     */
    var rowTypeString: String = ""

    enum class RowType {
        PAGERIGHT, PAGELEFT, Scroll
    }

    var title: String = ""

    override fun parseData() {
    }

    enum class ViewType {
        Horizontal, ReverseHorizontal, Scroll
    }

    // Always derived from rowTypeString; the stored value is not read back.
    var rowType: RowType = RowType.Scroll
        get() = when(rowTypeString) {
            "pageright" -> RowType.PAGERIGHT
            "pageleft" -> RowType.PAGELEFT
            else -> RowType.Scroll
        }

    /**
     * Null until viewType is assigned; nothing here clears it, so once set it overrides the row
     * type.
     */
    private var viewTypeOverride: ViewType? = null

    var viewType: ViewType
        get() = viewTypeOverride ?: when (rowType) {
            RowType.PAGERIGHT -> ViewType.Horizontal
            // For example, "pageleft" yields PAGELEFT and then ReverseHorizontal when no override
            // exists.
            RowType.PAGELEFT -> ViewType.ReverseHorizontal
            RowType.Scroll -> ViewType.Scroll
        }
        set(value) { viewTypeOverride = value }
}
