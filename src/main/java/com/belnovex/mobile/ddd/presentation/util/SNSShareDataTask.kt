/*
 * Runs one share request off the main thread and acts on the result when it returns. Its three
 * string params are a dialog title, a share type and a request URI. onPreExecute shows a progress
 * popup and, inside the hybrid activity, picks up the shared book code. doInBackground rebuilds
 * the URI's query parameters and fills empty ones from device, app and login data. For the copy
 * and etc types it sends the request, and onPostExecute turns the reply into clipboard text or a
 * share chooser. For any other type it only composes the full URL, which onPostExecute opens in
 * the web view.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import app.auth2.UserManager
import app.model.Credentials
import app.net.HttpClient
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.popup.PopupQueue
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.AppUtils
import app.util.RequestCounter
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenSharePopup
import java.lang.ref.WeakReference
import app.util.StringHelpers
import org.json.JSONException
import org.json.JSONObject

class SNSShareDataTask(context: Context) : AsyncTask<String, Void, HttpResponse2?>() {
    /**
     * Popup id, 1000000 plus a running counter, so this task removes only its own progress popup.
     */
    private val mCheckProgressID: Int = 1000000 + RequestCounter.INSTANCE.getNumber()
    /**
     * Weak, so a pending task does not keep the context alive; each callback checks it before use.
     */
    private val mWeakReference: WeakReference<Context> = WeakReference(context)
    private var dialogTitle: String = ""
    private var snsType: String = ""
    private var bookCode: String = ""
    private var cid: String = ""
    private var sendUrl: String = ""

    override fun onPreExecute() {
        val context = mWeakReference.get()
        if (context != null) {
            PopupQueue.INSTANCE.showFor(context, mCheckProgressID)
            if (context is HybridActivity) {
                bookCode = BelnovexOpenSharePopup.bookCode
            }
        }
    }

    override fun doInBackground(vararg params: String): HttpResponse2? {
        val context = mWeakReference.get()
        if (context != null) {
            dialogTitle = params[0]
            snsType = params[1]

            val uri = Uri.parse(params[2])

            val queryParameters: ArrayList<Credentials> = arrayListOf()
            for (key: String in uri.queryParameterNames) {

                // A key listed with no value comes back empty, which triggers the fallbacks below.
                var value: String = uri.getQueryParameter(key).orEmpty()

                if (value.isNullOrEmpty()) {
                    // Only these keys get filled; any other empty key stays empty.
                    value = when (key) {
                        "device" -> { "android" }
                        "api_key" -> { ServerConfig.getString("api_key") }
                        "token" -> { if (UserManager.hasValidToken(context)) PrefsHelper.getString(context, "str_user_token") else ""}
                        "devicetoken" -> { AppUtils.getDeviceUniqueId(context) }
                        "ver" -> { AppUtils.getAppVersionName(context) }
                        "sign" -> { StringHelpers.encodeForStorage(AppUtils.getSignatureHash(context)) }
                        "cid" -> { cid }
                        "book_code" -> { bookCode }
                        "deviceuid" -> {
                            Log.d("DEVICEUID--DO", "GET")
                            // Without a stored FCM registration id, fall back to the saved device UID
                            if (PrefsHelper.getString(context, "str_fcm_regid").isEmpty()) {
                                context.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE).getString("DEVICE_UID", "NULL") ?: "NULL"
                            } else {
                                PrefsHelper.getString(context, "str_fcm_regid")
                            }
                        }
                        else -> { "" }
                    }
                }
                // Every key from the URI is kept, with either its given value or its filled value.
                queryParameters.add(Credentials(key, value))
            }
            // Throws if no request can be built from the URI.
            val request = ApiRequests.buildRequestFromUri(context, uri)!!
            // Clearing first lets the rebuilt list replace the params the builder took from the
            // URI instead of being added next to them.
            request.params.clear()
            request.addAllParams(queryParameters)

            if (snsType == "copy" || snsType == "etc") {
                return HttpClient.execute(context, request)
            } else {
                // Other types never touch the network here: the result stays null, and only
                // sendUrl is used afterwards.
                sendUrl = request.url + AppUtils.buildQueryString(request.params)
            }
        }
        return null
    }

    override fun onPostExecute(result: HttpResponse2?) {
        // Cancelled tasks, and tasks whose context is gone, return here before the popup is
        // removed.
        if (isCancelled) return
        val context = mWeakReference.get() ?: return

        PopupQueue.INSTANCE.removeId(mCheckProgressID)

        if (snsType == "copy" || snsType == "etc") {
            // Parses only a reply that ResponseHandler2 accepts; the message and the URL are
            // joined with a newline for both copy and etc.
            if (result != null && ResponseHandler2.handleResponse(result, false, true)) {
                try {
                    val json = JSONObject(result.body)
                    val shareMessage: String = AppUtils.optStringSafe("share_message", json)
                    val shareUrl: String = AppUtils.optStringSafe("share_url", json)

                    if (snsType == "copy") {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("", shareMessage + "\n" + shareUrl)
                        clipboard.setPrimaryClip(clip)
                        BelnovexToast.showToast(context, "클립보드에 복사 되었습니다.")

                    } else {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.setType("text/plain")
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage + "\n" + shareUrl)
                        // The chooser's title is the dialog title passed as the first param.
                        context.startActivity(Intent.createChooser(intent, dialogTitle))
                    }
                } catch (e: JSONException) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                }
            }
        } else {
            // sendUrl is empty when the context was gone during doInBackground, so nothing opens.
            if (sendUrl.isNotEmpty()) {
                val mIntent = Intent(context, ActivityWebView::class.java)
                mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mIntent.putExtra("title", dialogTitle)
                mIntent.putExtra("url", sendUrl)
                // The cast that follows requires the context to be an Activity, which is used to
                // turn off the transition animation.
                context.startActivity(mIntent)
                (context as Activity).overridePendingTransition(0, 0)
            }
        }
    }
}
