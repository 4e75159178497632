/*
 * Builds the shared Retrofit Callback that the request classes below pass to enqueue. Building it
 * may add a PopupQueue entry keyed by the current DialogManager context. Both callbacks remove
 * that entry before calling the listener. A successful body goes through ResponseHandler2 and then
 * to onSuccess or onFailed. Transport failures, non-2xx statuses and null bodies share one error
 * path that can post an error dialog.
 */
package com.belnovex.mobile.retrofit.requester

import com.google.gson.Gson
import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse
import app.net.HttpResponse2
import app.net.ResponseHandler2
import org.json.JSONObject
import app.popup.PopupQueue
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.util.AppUtils
import app.util.DialogManager

fun <T : BaseResponse> baseCallback(
    retrofitDataListener: RetrofitDataListener<T>,
    isProgress: Boolean = true,
    isAlert: Boolean = true,
    isShowOptAlert: Boolean = true,
    isIgnoreNetErrorCode: Boolean = false,
    isCallOnFailedWhenIsAlertFalse: Boolean = false
): Callback<T> {

    // The tag is taken now, so the entry removed later belongs to the context that was current at
    // creation. A null context hashes to 0.
    val tag = DialogManager.context.hashCode()
    // This runs when the callback is built, not when the request is sent, so callers build it
    // inline with enqueue.
    if (isProgress) PopupQueue.INSTANCE.showFor(DialogManager.context, tag)

    return object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            if (isProgress) PopupQueue.INSTANCE.removeId(tag)

            // With no context, neither a dialog nor onFailed happens. When isAlert and
            // isCallOnFailedWhenIsAlertFalse are both false, the listener is never told either.
            // Code 0 marks a failure that carries no server code.
            DialogManager.context?.let {
                if (isAlert) {
                    AppUtils.postApiErrorDialog(it)
                    retrofitDataListener.onFailed(
                        0,
                        it.resources?.getString(R.string.net_error_json) ?: ""
                    )
                } else if (isCallOnFailedWhenIsAlertFalse) {
                    retrofitDataListener.onFailed(
                        0,
                        it.resources?.getString(R.string.net_error_json) ?: ""
                    )
                }
            }
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {

            if (isProgress) PopupQueue.INSTANCE.removeId(tag)

            val body: T? = response.body()

            if (response.isSuccessful && body != null) {
                // The parsed body is turned back into JSON text so it can be handed to
                // ResponseHandler2 as an HttpResponse2 body with source "api".
                val jsonBody = JSONObject(Gson().toJson(body))
                val httpRsp = HttpResponse2()
                httpRsp.source = "api"
                httpRsp.body = jsonBody.toString()

                // If handleResponse rejects the body, isIgnoreNetErrorCode still sends it to
                // onSuccess. Otherwise onFailed gets the server fields: error_code null and
                // message "X" gives onFailed(0, "X").
                if (ResponseHandler2.handleResponse(httpRsp, isAlert, isShowOptAlert)) {
                    retrofitDataListener.onSuccess(body)
                } else {
                    if (isIgnoreNetErrorCode) {
                        retrofitDataListener.onSuccess(body)
                    } else {
                        retrofitDataListener.onFailed(
                            body.error_code ?: 0,
                            body.message ?: DialogManager.context?.resources?.getString(R.string.net_error_json) ?: ""
                        )
                    }
                }
            } else {
                // Non-2xx statuses and a null body take the same path as onFailure.
                DialogManager.context?.let {
                    if (isAlert) {
                        AppUtils.postApiErrorDialog(it)
                        retrofitDataListener.onFailed(
                            0,
                            it.resources?.getString(R.string.net_error_json) ?: ""
                        )
                    } else if (isCallOnFailedWhenIsAlertFalse) {
                        retrofitDataListener.onFailed(
                            0,
                            it.resources?.getString(R.string.net_error_json) ?: ""
                        )
                    }
                }
            }
        }
    }
}
