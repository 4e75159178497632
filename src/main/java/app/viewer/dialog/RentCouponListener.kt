/*
 * Handles the result of using a rental coupon. Every successful reply shows a rental-complete
 * toast and opens ActivityViewerV2 on the book with its ids and analytics extras, while failures
 * use RetrofitDataListener's default handling.
 */
package app.viewer.dialog

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.analytics.AnalyticsLogger
import app.util.AppUtils
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.RentCouponUseResult
import com.belnovex.mobile.viewer.ActivityViewerV2

internal class RentCouponListener(
    activity: Activity,
    private val bookCid: String?,
    private val bookCode: String?,
) : RetrofitDataListener<RentCouponUseResult> {
    private val context = activity

    /**
     * Unlike the purchase listener, this checks no status field, so any reply that reaches
     * onSuccess opens the viewer.
     */
    override fun onSuccess(data: RentCouponUseResult) {
        Toast.makeText(
            context,
            "대여가 완료되었습니다.",
            Toast.LENGTH_SHORT,
        ).show()

        val intent =
            Intent(context, ActivityViewerV2::class.java).apply {
                putExtra("book_cid", bookCid)
                putExtra("book_code", bookCode)
                putExtra("need_parent_status", false)
                putExtra("continuing_read_status", false)
                putExtra("favorite_continuing_read_status", false)
                // The referrer uses the same event label as the purchase flow.
                putExtra("referrer_root", AnalyticsLogger.buildEventName(context, "챕터구입"))
                if (AppUtils.hasText(AppUtils.getClassSimpleName(context))) {
                    putExtra("previous_screen_name", AppUtils.getClassSimpleName(context))
                }
                // CLEAR_TOP replaces any other flags, so a viewer already in the task is reached
                // by closing the activities above it.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        context.startActivity(intent)
    }

    override fun onFailed(
        code: Int,
        message: String,
    ) {
        super.onFailed(code, message)
    }
}
