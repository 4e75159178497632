package app.ui.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Views of item_bookdetail_list (one chapter row of the book detail list).
 */
class ItemBookdetailListBinding(
    val root: LinearLayout,
    val iviewChapterNew: ImageView,
    val llayoutSubject: LinearLayout,
    val tviewChapterByte: TextView,
    val tviewChapterDate: TextView,
    val tviewSortno: TextView,
    val tviewStatus: TextView,
    val tviewStatusDetail: TextView,
    val tviewSubject: TextView
)
