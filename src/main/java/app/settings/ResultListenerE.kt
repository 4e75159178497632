/*
 * Wraps a (Boolean, Int, String?) callback as a Retrofit listener. Success passes true, 0 and
 * null; failure passes false with the received code and message.
 */
package app.settings

import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class ResultListenerE(private val callback: (Boolean, Int, String?) -> Unit) : RetrofitDataListener<BaseResponse> {
    override fun onSuccess(data: BaseResponse) {
        callback.invoke(true, 0, null)
    }

    override fun onFailed(errorCode: Int, message: String) {
        callback.invoke(false, errorCode, message)
    }
}
