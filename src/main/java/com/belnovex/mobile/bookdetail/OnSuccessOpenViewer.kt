/*
 * Callback that opens the viewer after a successful purchase. It passes the book's first content
 * id, sets three status flags to false, and adds referrer and previous-screen extras.
 */
package com.belnovex.mobile.bookdetail

import app.analytics.AnalyticsLogger
import android.content.Intent
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.util.AppUtils

/**
 * 구매 성공 후 뷰어 화면을 엽니다.
 */
class OnSuccessOpenViewer(private val activity: ActivityBookDetailPurchase) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, ActivityViewerV2::class.java)
        var book_cid: String = activity.requestParam["cid"] ?: ""
        if (book_cid.contains(",")) {
            // Only the first id of a comma-separated list is kept, so "101,102" becomes "101". A
            // missing cid becomes an empty string.
            book_cid = book_cid.substring(0, book_cid.indexOf(","))
            intent.putExtra("book_cid", book_cid)
        } else {
            intent.putExtra("book_cid", book_cid)
        }
        intent.putExtra("need_parent_status", false)
        intent.putExtra("continuing_read_status", false)
        intent.putExtra("favorite_continuing_read_status", false)
        intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(activity, "챕터구입"))
        // The previous-screen extra is added only when the class name has text.
        if (AppUtils.hasText(AppUtils.getClassSimpleName(activity))) intent.putExtra(
            "previous_screen_name",
            AppUtils.getClassSimpleName(activity)
        )
        activity.startActivity(intent)
    }
}
