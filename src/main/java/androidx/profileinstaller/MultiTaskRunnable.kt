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
import f7.q_2
import app.model.Book2
import java.util.concurrent.TimeUnit
import app.adapter.BookListAdapter
import app.events.a_2
import app.events.d_2
import app.events.j_2
import app.events.n_2
import app.events.v_2

/**
 * Same dispatch by kind, with two arguments. first and second must match the casts of the chosen
 * branch.
 */
class MultiTaskRunnable(val kind: Int, val first: Any, val second: Any) : Runnable {

    override fun run() {

        when (kind) {
            0 -> {
                ProfileInstallerInitializer.a(first as ProfileInstallerInitializer, second as Context)
            }
            1 -> {
                val accessTokenAppId = first as a_2
                val appEvent = second as d_2
                if (v1.a_2.b(j_2::class.java)) {
                    return
                }

                try {
                    val queue = j_2.c
                    // The lookup and the add for accessTokenAppId run under the queue's lock. If
                    // queue.d returns null for that id, the event is not added.
                    synchronized(queue) {
                        val events = queue.d(accessTokenAppId)
                        events?.a(appEvent)
                    }
                    // Flush right away once the threshold is passed, otherwise schedule a delayed flush
                    if (n_2.a_2.c() != 2 && j_2.c.c() > j_2.b) {
                        j_2.d(v_2.EVENT_THRESHOLD)
                    } else if (j_2.e == null) {
                        // j_2.f is scheduled to run 15 seconds after this call.
                        j_2.e = j_2.d.schedule(j_2.f, 15L, TimeUnit.SECONDS)
                    }
                } catch (t: Throwable) {
                    v1.a_2.a(j_2::class.java, t)
                }

            }
            2 -> {
                val applicationId = first as String
                val event = second as d_2
                if (v1.a_2.b(e1.a_2::class.java)) {
                    return
                }
                try {
                    e1.a_2.a.c(applicationId, event)
                } catch (t: Throwable) {
                    v1.a_2.a(e1.a_2::class.java, t)
                }

            }
            3 -> {
                val fragment = first as m3.n_2
                // A null text throws NullPointerException at the !! below.
                val text = second as String?
                fragment.r(text!!)
            }
            4 -> {
                val webView = first as FolioWebView
                val text = second as String?
                webView.parentFragment.r(text!!)
            }
            5 -> {
                val source = first as q_2
                @Suppress("UNCHECKED_CAST")
                val completion = second as TaskCompletionSource<Any?>
                try {
                    // An Exception from source.b() completes the task with that exception. Errors
                    // are not caught here.
                    completion.setResult(source.b())
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            6 -> {
                val activity: AppCompatActivity = first as ActivityBookSupporterList
                val view = second as View
                val layout = view as LinearLayout
                // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so dividers appear only between children.
                layout.setShowDividers(2)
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
                val adapter = first as BookListAdapter
                val book = second as Book2
                val listType = adapter.listType
                // Only these three list types reset the book's state. onItemUpdated is invoked for
                // every type, if it is set.
                if (listType.equals("type_recommend_service_list") || listType.equals("type_search")
                    || listType.equals("type_writer_other_list")
                ) {
                    adapter.updateBookState(book.bookCode, false)
                }
                adapter.onItemUpdated?.invoke()
            }
            8 -> {
                ReaderAdapter.ViewHolder.scrollToHighlightedLine(first as ReaderAdapter, second as ReaderContentTextView)
            }
            else -> {
                // Every kind not matched above ends here.
                ReaderSettings.onBottomSheetShown(first as View, second as ReaderSettings)
            }
        }
    }

}
