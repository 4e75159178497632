/*
 * Hands the response to the callback only when its status is 1. Any other status, and any failed
 * request, delivers null instead.
 */
package app.inapp

import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.SubscribeExpectInfo

class SubscribeExpectListener(private val callback: (SubscribeExpectInfo?) -> Unit) :
    RetrofitDataListener<SubscribeExpectInfo> {
    override fun onFailed(errorCode: Int, message: String) {
        callback(null)
    }

    override fun onSuccess(data: SubscribeExpectInfo) {
        if (data.status == 1) {
            callback(data)
        } else {
            callback(null)
        }
    }
}
