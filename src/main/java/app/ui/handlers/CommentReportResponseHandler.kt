/*
 * Turns the server's reply to a comment report into user feedback. A status of 1 shows the
 * localized sent notice and closes the report screen. Any other outcome toasts the message the
 * server sent back.
 */
package app.ui.handlers

import android.widget.Toast
import com.belnovex.mobile.ActivityCommentReport
import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class CommentReportResponseHandler(
    private val report: ActivityCommentReport
) : RetrofitDataListener<BaseResponse> {

    override fun onFailed(code: Int, message: String) {
        super.onFailed(code, message)
    }

    override fun onSuccess(data: BaseResponse) {
        val status = data.status
        val message = data.message
        // A null status goes to the else branch just as 0 or 2 would, so only an exact 1 counts as
        // sent.
        if (status != null && status == 1) {
            val activity = report.activity!!
            Toast.makeText(
                activity,
                activity.getResources().getString(R.string.comment_report_comment_notice_send),
                Toast.LENGTH_SHORT
            ).show()
            report.finish()
        } else {
            Toast.makeText(report.activity, message!!, Toast.LENGTH_SHORT).show()
        }
    }
}
