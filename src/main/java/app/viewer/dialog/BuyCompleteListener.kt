/*
 * Handles the server's reply to a purchase. A status of 1 shows a completion toast and opens
 * ActivityViewerV2 for the book, passing its ids and analytics extras. The calling Activity serves
 * as both the toast context and the launcher, and failures go to RetrofitDataListener's default
 * handling.
 */
package app.viewer.dialog

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.analytics.AnalyticsLogger
import app.util.AppUtils
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.viewer.ActivityViewerV2

internal class BuyCompleteListener(
    activity: Activity,
    private val bookCid: String?,
    private val bookCode: String?,
) : RetrofitDataListener<BaseResponse> {
    private val context = activity
    override fun onSuccess(data: BaseResponse) {
        // Any status other than 1 leaves the user where they are, with no toast and no navigation.
        when (data.status) {
            1 -> {
                Toast.makeText(
                    context,
                    "구매가 완료되었습니다.",
                    Toast.LENGTH_SHORT,
                ).show()

                val intent =
                    Intent(context, ActivityViewerV2::class.java).apply {
                        putExtra("book_cid", bookCid)
                        putExtra("book_code", bookCode)
                        putExtra("need_parent_status", false)
                        putExtra("continuing_read_status", false)
                        putExtra("favorite_continuing_read_status", false)
                        putExtra("referrer_root", AnalyticsLogger.buildEventName(context, "챕터구입"))
                        // The screen-name extra is sent only when the caller's simple class name
                        // has text.
                        if (AppUtils.hasText(AppUtils.getClassSimpleName(context))) {
                            putExtra("previous_screen_name", AppUtils.getClassSimpleName(context))
                        }
                        // Assigning flags sets CLEAR_TOP alone, so if a viewer is already in the
                        // task, the activities above it are closed.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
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
