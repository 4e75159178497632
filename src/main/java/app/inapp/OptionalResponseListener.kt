/*
 * Adapts a Retrofit listener to a nullable callback: a success with status 1 passes the response,
 * any other status passes null.
 */
package app.inapp

import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class OptionalResponseListener(
    private val callback: (BaseResponse?) -> Unit
) : RetrofitDataListener<BaseResponse> {

    override fun onSuccess(response: BaseResponse) {
        if (response.status == 1) {
            callback(response)
        } else {
            callback(null)
        }
    }

    override fun onFailed(status: Int, message: String) {
        // Transport failures still produce a non-null response, built from the failure status and
        // message.
        callback(BaseResponse(0, status, message))
    }
}
