/*
 * Handles an error response by hiding the progress dialog, storing the top-level message under
 * code 9209 in slot 0 of the shared errorInfoList, and having the factory show an alert with the
 * raw JSON. The first lambda given to AlertDialogErrorAction navigates to a fixed certification
 * deep link through DeepLinkType, using the same scheme and authority checks as a server-supplied
 * link.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import android.net.Uri
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import app.deeplink.DeepLinkType
import org.json.JSONObject
import java.util.Locale

class ErrorNeedCertificationAction(
    private val errorInfoList: MutableList<ErrorInfo>,
    private val factory: BelnovexFilterFactory,
) : suspend (String) -> Unit {
    override suspend fun invoke(json: String) {
        BelnovexProgressDialog.hideDialog()
        val jobj = JSONObject(json)
        // getString throws JSONException when message is absent, so nothing is stored or shown
        // then.
        val message = jobj.getString("message")
        // Only slot 0 is replaced, so the list must be non-empty.
        errorInfoList[0] =
            ErrorInfo(
                9209,
                AlertDialogErrorText(message = message),
            )

        val activity = factory.activity
        val action = AlertDialogErrorAction(
            {
                val activity = factory.activity
                // The link is fixed, but it still opens only when its scheme equals
                // R.string.belnovex_data_scheme.
                val uri = Uri.parse("joaralink://certification")
                var isReal_SchemeJoaralink = false
                var scheme_host = ""
                if (uri != null) {
                    try {
                        isReal_SchemeJoaralink =
                            activity.resources.getString(R.string.belnovex_data_scheme)
                                .equals(uri.getScheme())
                        if (isReal_SchemeJoaralink) {
                            // For the fixed link the authority "certification" is looked up as the
                            // constant name "CERTIFICATION"; if no such constant exists, valueOf
                            // throws IllegalArgumentException and the catch leaves the flag false,
                            // so nothing opens.
                            scheme_host = uri.getAuthority()!!.uppercase(Locale.ROOT)
                            isReal_SchemeJoaralink =
                                DeepLinkType.valueOf(scheme_host) != null
                        }
                    } catch (e: Exception) {
                        isReal_SchemeJoaralink = false
                    }
                }
                if (isReal_SchemeJoaralink) {
                    try {
                        DeepLinkType.valueOf(scheme_host).open(activity, uri, false)
                    } catch (e: IllegalArgumentException) {
                        // 경로가 잘못 되었을 때 발생할 수 있음
                    }
                }
            },
            {

            })
        factory.showAlert(json, activity, action)
    }
}
