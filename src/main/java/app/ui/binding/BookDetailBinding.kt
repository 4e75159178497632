/*
 * Looks up each purchase-screen view once, when the binding is built from the inflated root.
 */
package app.ui.binding

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.belnovex.mobile.R

/**
 * Views of activity_bookdetail_purchase (the chapter selection purchase screen).
 */
class BookDetailBinding(val root: View) {
    /**
     * The properties are non-null, so an id missing from root fails with an exception at
     * construction rather than on first use.
     */
    val selectAllCheck: CheckBox = root.findViewById(R.id.cbox_purchase_select_all)
    val quickButton: TextView = root.findViewById(R.id.tview_purchase_quick)
    val chapterScroll: NestedScrollView = root.findViewById(R.id.nsview_purchase_chapter)
    val chapterList: RecyclerView = root.findViewById(R.id.rcview_purchase_chapter)
    val emptyText: TextView = root.findViewById(R.id.tview_purchase_none)
    val purchaseBar: LinearLayout = root.findViewById(R.id.llayout_purchase_bar)
    val rentCouponLayout: LinearLayout = root.findViewById(R.id.llayout_purchase_rent_coupon)
    val couponCountText: TextView = root.findViewById(R.id.tview_purchase_coupon_count)
    val chapterCountText: TextView = root.findViewById(R.id.tview_purchase_chapter_count)
    val buyButton: TextView = root.findViewById(R.id.tview_purchase_buy)
}
