/*
 * Opens ActivityViewerV2 on a book, with no toast, once the server answers with status 1. It
 * passes the same ids and analytics extras as the purchase and rental listeners. Other statuses do
 * nothing, and failures use RetrofitDataListener's default handling.
 */
package app.viewer.dialog

import android.app.Activity
import android.content.Intent
import app.analytics.AnalyticsLogger
import app.util.AppUtils
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.viewer.ActivityViewerV2

internal class ViewerLaunchListener(
    activity: Activity,
    private val bookCid: String?,
    private val bookCode: String?,
) : RetrofitDataListener<BaseResponse> {
    private val context = activity

    override fun onSuccess(data: BaseResponse) {
        // Only status 1 starts the viewer, and any other value is ignored without feedback.
        when (data.status) {
            1 -> {
                val intent =
                    Intent(context, ActivityViewerV2::class.java).apply {
                        putExtra("book_cid", bookCid)
                        putExtra("book_code", bookCode)
                        putExtra("need_parent_status", false)
                        putExtra("continuing_read_status", false)
                        putExtra("favorite_continuing_read_status", false)
                        putExtra("referrer_root", AnalyticsLogger.buildEventName(context, "챕터구입"))
                        // previous_screen_name is left out when the caller's simple class name
                        // lacks text.
                        if (AppUtils.hasText(AppUtils.getClassSimpleName(context))) {
                            putExtra("previous_screen_name", AppUtils.getClassSimpleName(context))
                        }
                        // NO_HISTORY keeps this viewer out of the back stack, so it is finished
                        // once the user leaves it, and addFlags keeps any flags already set.
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    }
                context.startActivity(intent)
            }
        }
    }

    override fun onFailed(
        code: Int,
        message: String,
    ) {
        super.onFailed(code, message)
    }
}
