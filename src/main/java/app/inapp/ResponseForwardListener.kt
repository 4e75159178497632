/*
 * Passes each response straight to the callback without checking status, and turns failures into a
 * BaseResponse carrying the failure status and message.
 */
package app.inapp

import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class ResponseForwardListener(
    private val callback: (BaseResponse) -> Unit
) : RetrofitDataListener<BaseResponse> {

    override fun onSuccess(response: BaseResponse) {
        callback(response)
    }

    override fun onFailed(status: Int, message: String) {
        callback(BaseResponse(0, status, message))
    }
}
