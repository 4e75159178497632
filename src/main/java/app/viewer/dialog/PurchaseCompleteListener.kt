/*
 * Handles the server reply to a chapter purchase. A reply with status 1 shows a completion toast
 * and opens the viewer for the chapter and book identifiers this listener was built with. Any
 * other status leaves the screen unchanged. A failure goes only to the inherited failure handler.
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

class PurchaseCompleteListener(private val mContext: Activity, private val bookCid: String?, private val bookCode: String?) : RetrofitDataListener<BaseResponse> {

    override fun onSuccess(data: BaseResponse) {
        // 작품 구매 성공
        val result = data
        if (result.status != null && result.status == 1) {
            Toast.makeText(mContext, "구매가 완료되었습니다.", Toast.LENGTH_SHORT).show()

            val intent = Intent(mContext, ActivityViewerV2::class.java)
            intent.putExtra("book_cid", bookCid)
            intent.putExtra("book_code", bookCode)
            intent.putExtra("need_parent_status", false)
            intent.putExtra("continuing_read_status", false)
            intent.putExtra("favorite_continuing_read_status", false)
            intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(mContext, "챕터구입"))
            // The previous screen name is added only when the activity's simple class name has
            // text, so the viewer never receives a blank value for this key.
            if (AppUtils.hasText(AppUtils.getClassSimpleName(mContext))) {
                intent.putExtra("previous_screen_name", AppUtils.getClassSimpleName(mContext))
            }
            // NO_HISTORY keeps the launched viewer off the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            mContext.startActivity(intent)
        }
    }

    override fun onFailed(returnCode: Int, msg: String) {
        super.onFailed(returnCode, msg)
    }
}
