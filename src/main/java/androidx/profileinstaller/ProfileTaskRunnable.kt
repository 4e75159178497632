package androidx.profileinstaller

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.bookdetail.BookDetailCheckGroupListener
import com.belnovex.mobile.ddd.presentation.util.TTSManager
import com.belnovex.mobile.ddd.presentation.util.TTSUtteranceListener
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderTopMenu
import android.view.ViewTreeObserver
import org.json.JSONArray
import app.popup.OptAlertManager
import app.ui.binding.BookDetailBinding
import app.ui.binding.ContentLayoutBinding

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
                ProfileInstaller.writeProfile(payload as Context)
            }
            1 -> {
                // QueryInterceptorStatement is internal to room-runtime: its own lambda reporting the
                // statement and its bound arguments to the query callback is run.
                payload.javaClass.getDeclaredMethod("execute\$lambda\$0", payload.javaClass).apply { isAccessible = true }.invoke(null, payload)
            }
            2 -> {
                // payload is facebook-core's suggested-events ViewObserver (internal there).
                val tracker = payload as ViewTreeObserver.OnGlobalLayoutListener
                // The observer's public layout callback runs its view walk: each short, non-empty
                // text of a non-sensitive view of the tracked activity is processed.
                tracker.onGlobalLayout()
            }
            3 -> {
                val view = payload as FolioWebView
                view.dismissPopupWindow()
            }
            4 -> {
                BookDetailCheckGroupListener.scrollBySubviewHeight(payload as BookDetailBinding)
            }
            5 -> {
                TTSUtteranceListener.refreshPreviousPage(payload as TTSManager)
            }
            6 -> {
                WebtoonReaderTopMenu.onAutoScrollPause(payload as WebtoonReaderTopMenu)
            }
            7 -> {
                val binding = payload as ContentLayoutBinding
                binding.layoutContent.setVisibility(View.VISIBLE)
            }
            8 -> {
                (payload as WebView).stopLoading()
            }
            else -> {
                // Every kind not matched above ends here.
                val array = payload as JSONArray
                OptAlertManager.INSTANCE.showFromJson(array)
            }
        }
    }

}
