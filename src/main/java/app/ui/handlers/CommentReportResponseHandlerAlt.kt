/*
 * Reacts to the result of a comment report request. When the status is exactly 1, it toasts the
 * sent notice from string resources and finishes the report screen; otherwise it toasts the
 * server's own message. Failures go straight to the listener's default onFailed.
 */
package app.ui.handlers

import android.widget.Toast
import com.belnovex.mobile.ActivityCommentReport
import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class CommentReportResponseHandlerAlt(
    private val report: ActivityCommentReport
) : RetrofitDataListener<BaseResponse> {

    override fun onFailed(code: Int, message: String) {
        super.onFailed(code, message)
    }

    override fun onSuccess(data: BaseResponse) {
        val status = data.status
        val msg = data.message
        if (status != null && status == 1) {
            // report.activity must be set when a success arrives, because the !! throws otherwise.
            val activity = report.activity!!
            val resources = activity.getResources()
            Toast.makeText(activity, resources.getString(R.string.comment_report_comment_notice_send), Toast.LENGTH_SHORT).show()
            report.finish()
        } else {
            val toastMsg = msg
            Toast.makeText(report.activity, toastMsg, Toast.LENGTH_SHORT).show()
        }
    }
}
