/*
 * Shows the outcome of a comment report call. Status 1 produces the resource-based sent notice
 * followed by finish() on the report screen. Any other status, null included, toasts data.message,
 * and onFailed adds nothing to the interface's default.
 */
package app.ui.handlers

import android.widget.Toast
import com.belnovex.mobile.ActivityCommentReport
import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class CommentReportResponseHandlerSecondary(
    private val report: ActivityCommentReport
) : RetrofitDataListener<BaseResponse> {

    override fun onFailed(code: Int, message: String) {
        super.onFailed(code, message)
    }

    override fun onSuccess(data: BaseResponse) {
        val status = data.status
        val msg = data.message
        if (status != null && status == 1) {
            val activity = report.activity!!
            val resources = activity.getResources()
            Toast.makeText(activity, resources.getString(R.string.comment_report_comment_notice_send), Toast.LENGTH_SHORT).show()
            report.finish()
        } else {
            // On this path data.message must be non-null, since the !! throws before the toast is
            // built.
            Toast.makeText(report.activity, msg!!, Toast.LENGTH_SHORT).show()
        }
    }
}
