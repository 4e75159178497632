package app.ui.binding

import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.slider.RangeSlider

/**
 * Views of bottomdialog_book_purchase (the quick range bottom sheet).
 */
class BookPurchaseBinding(
    val root: LinearLayout,
    val lBtnMinus: LinearLayout,
    val lBtnPlus: LinearLayout,
    val llayoutBtn: LinearLayout,
    val rBtnMinus: LinearLayout,
    val rBtnPlus: LinearLayout,
    val rSlider: RangeSlider,
    val tviewCount: TextView,
    val tviewMax: TextView,
    val tviewMin: TextView,
    val tviewwave: TextView
)
