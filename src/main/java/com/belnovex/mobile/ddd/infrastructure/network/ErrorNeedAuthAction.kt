/*
 * Handles an error response whose data object carries title, contents_str and link: it hides the
 * progress dialog, stores the title and text under codes 9117 and 9119 in the shared
 * errorInfoList, and has the factory show an alert. The first lambda given to
 * AlertDialogErrorAction opens the link through DeepLinkType only when its scheme matches the
 * app's data scheme string and its upper-cased authority names a DeepLinkType constant.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import android.net.Uri
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import app.deeplink.DeepLinkType
import org.json.JSONObject
import java.util.Locale

class ErrorNeedAuthAction(
    private val errorInfoList: MutableList<ErrorInfo>,
    private val factory: BelnovexFilterFactory,
) : suspend (String) -> Unit {
    override suspend fun invoke(json: String) {
        BelnovexProgressDialog.hideDialog()
        // A missing data object or any missing key throws JSONException here, before anything is
        // stored or shown.
        val jsonData = JSONObject(json).getJSONObject("data")
        val title = jsonData.getString("title")
        val contents_str = jsonData.getString("contents_str")
        val link = jsonData.getString("link")

        // Indexed set replaces slots 0 and 1, so errorInfoList must already hold at least two
        // entries or the set throws.
        errorInfoList[0] =
            ErrorInfo(
                9117,
                AlertDialogErrorText(title, contents_str),
            )

        errorInfoList[1] =
            ErrorInfo(
                9119,
                AlertDialogErrorText(title, contents_str),
            )
        val activity = factory.activity
        val action = AlertDialogErrorAction(
            {
                val activity = factory.activity
                val uri = Uri.parse(link)
                var isReal_SchemeJoaralink = false
                var scheme_host = ""
                if (uri != null) {
                    try {
                        isReal_SchemeJoaralink =
                            activity.resources.getString(R.string.belnovex_data_scheme)
                                .equals(uri.getScheme())
                        if (isReal_SchemeJoaralink) {
                            // An authority such as "abc" becomes "ABC" for the enum-name lookup; a
                            // null authority or a name with no matching constant throws, and the
                            // catch below turns that into no navigation.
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
