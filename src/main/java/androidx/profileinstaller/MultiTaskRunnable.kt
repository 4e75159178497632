@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // AppEventQueue is internal to facebook-core
package androidx.profileinstaller

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.gallelio.ui.view.FolioWebView
import com.google.android.gms.tasks.TaskCompletionSource
import com.belnovex.mobile.ActivityBookSupporterList
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderAdapter
import com.belnovex.mobile.ddd.presentation.util.ReaderContentTextView
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderSettings
import java.util.concurrent.Callable
import app.model.Book2
import app.adapter.BasicListAdapter
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

/**
 * Same dispatch by kind, with two arguments. first and second must match the casts of the chosen
 * branch.
 */
class MultiTaskRunnable(val kind: Int, val first: Any, val second: Any) : Runnable {

    override fun run() {

        when (kind) {
            0 -> {
                (first as ProfileInstallerInitializer).installAfterDelay(second as Context)
            }
            1 -> {
                val accessTokenAppId = first as AccessTokenAppIdPair
                val appEvent = second as AppEvent
                // The SDK's queue adds the event, flushes right away once the threshold is passed,
                // otherwise schedules a delayed flush.
                AppEventQueue.add(accessTokenAppId, appEvent)

            }
            2 -> {
                val applicationId = first as String
                val event = second as AppEvent
                if (CrashShieldHandler.isObjectCrashing(RemoteServiceWrapper::class.java)) {
                    return
                }
                try {
                    RemoteServiceWrapper.sendCustomEvents(applicationId, listOf(event))
                } catch (t: Throwable) {
                    CrashShieldHandler.handleThrowable(t, RemoteServiceWrapper::class.java)
                }

            }
            3 -> {
                // first is an epub page fragment R8 merged here; its method r is called by name.
                val fragment = first
                // A null text throws NullPointerException at the !! below.
                val text = second as String?
                fragment.javaClass.getMethod("r", String::class.java).invoke(fragment, text!!)
            }
            4 -> {
                val webView = first as FolioWebView
                val text = second as String?
                // The page fragment holding the view (FolioWebView.parentFragment) gets the call r
                // by name; the view that counts pages has none and throws at the !!.
                val host: Any = webView.parentFragment!!
                host.javaClass.getMethod("r", String::class.java).invoke(host, text!!)
            }
            5 -> {
                val source = first as Callable<*>
                @Suppress("UNCHECKED_CAST")
                val completion = second as TaskCompletionSource<Any?>
                try {
                    // An Exception from source.call() completes the task with that exception. Errors
                    // are not caught here.
                    completion.setResult(source.call())
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            6 -> {
                val activity: AppCompatActivity = first as ActivityBookSupporterList
                val view = second as View
                val layout = view as LinearLayout
                // Dividers appear only between children.
                layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
                val drawable = GradientDrawable()
                drawable.setColor(activity.resources.getColor(android.R.color.white))
                // The drawable's intrinsic size is 2 by 1 pixels.
                drawable.setSize(2, 1)
                // The padding is a third of the current height: a 90 px view gives 30 px. A view
                // not yet laid out gives 0.
                layout.setDividerPadding(view.height / 3)
                layout.setDividerDrawable(drawable)
            }
            7 -> {
                val adapter = first as BasicListAdapter
                val book = second as Book2
                val listType = adapter.listType
                // Only these three list types reset the book's state: the first row with its code
                // is unblocked and redrawn.
                if (listType.equals("type_recommend_service_list") || listType.equals("type_search")
                    || listType.equals("type_writer_other_list")
                ) {
                    val index = adapter.items.indexOfFirst { it.bookCode == book.bookCode }
                    if (index >= 0) {
                        adapter.items[index].isBlockedBook = false
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            8 -> {
                ReaderAdapter.scrollToHighlightedLine(first as ReaderAdapter, second as ReaderContentTextView)
            }
            else -> {
                // Every kind not matched above ends here.
                ReaderSettings.onBottomSheetShown(first as View, second as ReaderSettings)
            }
        }
    }

}
