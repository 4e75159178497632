package app.ui.binding

import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.slider.RangeSlider

/**
 * Views of dialog_buy_chapter (the chapter-range purchase dialog).
 */
class BuyChapterTarget(
    val root: LinearLayout,
    val lBtnMinus: LinearLayout,
    val lBtnMinusOut: LinearLayout,
    val lBtnPlus: LinearLayout,
    val lBtnPlusOut: LinearLayout,
    val llayoutBtn: LinearLayout,
    val rBtnMinus: LinearLayout,
    val rBtnMinusOut: LinearLayout,
    val rBtnPlus: LinearLayout,
    val rBtnPlusOut: LinearLayout,
    val rSlider: RangeSlider,
    val tviewCount: TextView,
    val tviewMax: TextView,
    val tviewMin: TextView,
    val tviewwave: TextView
)
