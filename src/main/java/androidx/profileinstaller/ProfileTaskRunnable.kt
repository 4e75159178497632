package androidx.profileinstaller

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.room.QueryInterceptorStatement
import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchaseSetLayout
import com.belnovex.mobile.ddd.presentation.util.TTSManager
import com.belnovex.mobile.ddd.presentation.util.TTSUtteranceListener
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderTopMenu
import com.belnovex.mobile.hybrid.HybridWebViewPendingLoad
import applink.e_2
import n1.c_2
import n1.f_2
import org.json.JSONArray
import app.popup.OptAlertManager
import app.ui.binding.BookDetailBinding
import app.ui.binding.ContentLayoutBinding
import v1.a_2

/**
 * Runs one of several unrelated actions on payload, chosen by kind. The payload must have the type
 * the chosen branch casts to, or run throws ClassCastException.
 */
class ProfileTaskRunnable(val payload: Any, val kind: Int) : Runnable {

    override fun run() {

        // Any kind outside 0 to 8 falls to the JSONArray branch, so an unknown kind with any other
        // payload fails the cast.
        when (kind) {
            0 -> {
                ProfileInstallerInitializer.b(payload as Context)
            }
            1 -> {
                QueryInterceptorStatement.h(payload as QueryInterceptorStatement)
            }
            2 -> {
                val tracker = payload as f_2
                // When this check on f_2's class returns true, the whole branch is skipped.
                if (a_2.b(f_2::class.java)) {
                    return
                }

                // The inner catch swallows every Exception from the view walk. Only other
                // throwables, or failures reading tracker.a, reach a_2.a.
                try {
                    val activityReference = tracker.a
                    try {
                        val rootView =
                            e_2.a(activityReference.get() as Activity?)
                        val activity = activityReference.get() as Activity?
                        if (rootView != null && activity != null) {
                            val views: List<View> =
                                c_2.a(rootView)
                            for (view in views) {
                                // Views for which b1.d_2.b returns true are skipped before their
                                // text is read.
                                if (b1.d_2.b(view)) {
                                    continue
                                }
                                val text: String =
                                    c_2.d(view)
                                // Only views with a short, non-empty text are processed
                                if (text.isNotEmpty() && text.length <= 300) {
                                    n1.h_2.a_2.b(view, rootView, activity.localClassName)
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                } catch (t: Throwable) {
                    a_2.a(f_2::class.java, t)
                }

            }
            3 -> {
                val view = payload as FolioWebView
                view.l.dismiss()
            }
            4 -> {
                ActivityBookDetailPurchaseSetLayout.scrollBySubviewHeight(payload as BookDetailBinding)
            }
            5 -> {
                TTSUtteranceListener.refreshPreviousPage(payload as TTSManager)
            }
            6 -> {
                WebtoonReaderTopMenu.onAutoScrollPause(payload as WebtoonReaderTopMenu)
            }
            7 -> {
                val binding = payload as ContentLayoutBinding
                // 0 is View.VISIBLE.
                binding.layoutContent.setVisibility(0)
            }
            8 -> {
                HybridWebViewPendingLoad.stopPendingLoad(payload as WebView)
            }
            else -> {
                // Every kind not matched above ends here.
                val array = payload as JSONArray
                OptAlertManager.showFromJson(array)
            }
        }
    }

}
