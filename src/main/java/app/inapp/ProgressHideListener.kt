/*
 * Reacts to a server response: on success it posts the callback to the main thread, wrapped in
 * PostedActionRunnable; on failure it only hides the progress dialog.
 */
package app.inapp

import android.os.Handler
import android.os.Looper
import app.ui.PostedActionRunnable
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class ProgressHideListener(
    private val callback: () -> Unit) : RetrofitDataListener<BaseResponse> {


    override fun onSuccess(response: BaseResponse) {
        Handler(Looper.getMainLooper()).post(PostedActionRunnable(callback, 7))
    }

    override fun onFailed(status: Int, message: String) {
        // The callback is not run on this path.
        BelnovexProgressDialog.hideDialog()
    }
}
