/*
 * Forwards every server response to the callback whatever its status; a transport failure becomes
 * a response built from its status and message.
 */
package app.inapp

import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class ResponseCallbackListener(
    private val callback: (BaseResponse) -> Unit
) : RetrofitDataListener<BaseResponse> {

    override fun onSuccess(response: BaseResponse) {
        callback(response)
    }

    override fun onFailed(status: Int, message: String) {
        callback(BaseResponse(0, status, message))
    }
}
