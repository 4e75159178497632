/*
 * Reduces a server result to a string for the callback: "SUCCESS" only when status is 1, and
 * "FAILED" for any other status or for a transport failure.
 */
package app.inapp

import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class ResultStringListener(
    private val callback: (String) -> Unit
) : RetrofitDataListener<BaseResponse> {
    override fun onSuccess(response: BaseResponse) {
        if (response.status == 1) {
            callback.invoke("SUCCESS")
        } else {
            callback.invoke("FAILED")
        }
    }

    override fun onFailed(status: Int, message: String) {
        // The base handler runs before the callback.
        super.onFailed(status, message)
        callback.invoke("FAILED")
    }
}
