package androidx.room

import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.facebook.h_2
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderTopMenu
import applink.e_2
import app.ui.MemoBottomDialog
import org.json.JSONArray
import org.json.JSONObject
import app.ui.binding.CommentReportHandler
import app.ui.binding.ContentLayoutBinding
import v1.a_2
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Dispatches on kind with a single target. Any kind above 7 treats target as a
 * ContentLayoutBinding.
 */
class RoomDispatchRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {

        when (kind) {
            0 -> {
                MultiInstanceInvalidationClient.a(target as MultiInstanceInvalidationClient)
            }
            1 -> {
                val applicationId = target as String
                if (a_2.b(a1.c_2::class.java)) {
                    return
                }

                try {
                    val bundle = Bundle()
                    val context =
                        com.facebook.g_2.a()
                    val identifiers =
                        q1.a_2.a_3.a(context)
                    val jSONArray = JSONArray()
                    val model = Build.MODEL
                    // Slots are filled in a fixed order: model, identifier, "0", flag, then
                    // language_country. Missing values become empty strings, so later fields keep
                    // their positions.
                    jSONArray.put(model ?: "")
                    jSONArray.put(if (identifiers?.a() != null) identifiers.a() else "")
                    jSONArray.put("0")
                    jSONArray.put(if (e_2.b()) "1" else "0")
                    var locale: Locale?
                    try {
                        // If reading the configuration locale throws, the default locale is used
                        // instead.
                        locale = com.facebook.g_2.a().getResources().getConfiguration().locale
                    } catch (e: Exception) {
                        locale = null
                    }

                    if (locale == null) {
                        locale = Locale.getDefault()
                    }

                    // Korean in Korea gives "ko_KR". A locale with no country gives "ko_".
                    jSONArray.put(locale.getLanguage() + "_" + locale.getCountry())
                    val extInfo = jSONArray.toString()
                    bundle.putString(
                        "device_session_id",
                        a1.c_2.a()
                    )
                    bundle.putString("extinfo", extInfo)
                    val format =
                        String.format(Locale.US, "%s/app_indexing_session", *arrayOf<Any>(applicationId))
                    val response: JSONObject? =
                        h_2.c_2.i(format, bundle, null).c().b
                    val enabled: AtomicBoolean = a1.c_2.g
                    // A null response or an absent field leaves the flag false.
                    enabled.set(response != null && response.optBoolean("is_app_indexing_enabled", false))
                    if (!enabled.get()) {
                        a1.c_2.e = null
                    } else {
                        val indexer = a1.c_2.d
                        indexer?.c()
                    }

                    // h is reset only when everything above completes. A throwable skips this
                    // line.
                    a1.c_2.h = false
                } catch (t: Throwable) {
                    a_2.a(a1.c_2::class.java, t)
                }

            }
            2 -> {
                (target as a2.j_2).r()
            }
            3 -> {
                (target as m3.n_2).E()
            }
            4 -> {
                val dialog = target as MemoBottomDialog
                val webView = dialog.webView
                val selectedText = dialog.selectedText
                // Selections of up to 1,000 characters are sent. A longer one shows a toast with
                // its length instead.
                if (selectedText != null && selectedText.length <= 1000) {
                    if (webView != null) {
                        val selection = androidx.constraintlayout.solver.a_2.a(dialog.selection)
                        val binding = dialog.binding!!
                        webView.loadUrl(
                            "javascript:if(typeof ssReader !== \"undefined\"){ssReader.memoSelection('" + selection +
                                "', " + JSONObject.quote(binding.memoInput.text.toString()) + ");}"
                        )
                    }
                } else {
                    // 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(
                        dialog.getContext(),
                        "최대 1,000자까지 추가 가능합니다. (" + selectedText!!.length + "자 선택됨)",
                        0
                    ).show()
                }
                // Clearing the selection and dismissing the dialog happen whether or not the memo
                // was sent.
                if (webView != null) {
                    webView.loadUrl("javascript:clearSelection()")
                }
                dialog.dismiss()
            }
            5 -> {
                (target as z6.e_2).c(false)
            }
            6 -> {
                ReaderCommentReport.showSubmitBoxAfterLayout(target as CommentReportHandler)
            }
            7 -> {
                ReaderTopMenu.onMenuPosted(target as ReaderTopMenu)
            }
            else -> {
                val binding = target as ContentLayoutBinding
                binding.layoutContent.setVisibility(0)
            }
        }
    }

}
