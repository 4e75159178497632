package androidx.room

import android.util.Log
import android.view.View
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentUserReport
import com.belnovex.mobile.ddd.presentation.view.webtoon.JFWebtoonReader
import app.ui.binding.CommentUserReportHandler
import app.ui.binding.ContentLayoutBinding
import app.ui.binding.SearchPageBinding

/**
 * Dispatches on kind with a single target. Any kind above 7 treats target as a SearchPageBinding.
 */
class RoomEventRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {

        when (kind) {
            0 -> {
                // MultiInstanceInvalidationClient is internal to room-runtime: its own remove-observer
                // lambda is run.
                target.javaClass.getDeclaredMethod("removeObserverRunnable\$lambda\$2", target.javaClass).apply { isAccessible = true }.invoke(null, target)
            }
            1 -> {
                // QueryInterceptorDatabase is internal to room-runtime: its own lambda reporting the
                // transaction start to the query callback is run.
                target.javaClass.getDeclaredMethod("beginTransactionWithListener\$lambda\$2", target.javaClass).apply { isAccessible = true }.invoke(null, target)
            }
            2 -> {
                // session is a Facebook codeless object R8 merged here; its method b is called by name.
                val session = target
                // When this check on the session's class returns true, session.b() is not called.
                if (CrashShieldHandler.isObjectCrashing(session.javaClass)) {
                    return
                }
                try {
                    session.javaClass.getMethod("b").invoke(session)
                } catch (t: Throwable) {
                    CrashShieldHandler.handleThrowable(t, session.javaClass)
                }

            }
            3 -> {
                // target is an epub view pager R8 merged here; its static a(pager) is called by name.
                target.javaClass.getDeclaredMethod("a", target.javaClass).apply { isAccessible = true }.invoke(null, target)
            }
            4 -> {
                // ActivityBookDetail here has no posted detail action; onDetailPosted is called by name.
                (target as ActivityBookDetail).javaClass.getMethod("onDetailPosted").invoke(target)
            }
            5 -> {
                ReaderCommentUserReport.showTouchLayerLater(target as CommentUserReportHandler)
            }
            6 -> {
                JFWebtoonReader.onReaderPosted(target as JFWebtoonReader)
            }
            7 -> {
                val binding = target as ContentLayoutBinding
                binding.layoutContent.setVisibility(View.VISIBLE)
            }
            else -> {
                val binding = target as SearchPageBinding
                // A failure while scrolling to the top is logged under the tag "ScrollView" and
                // not rethrown.
                try {
                    binding.scrollView.scrollTo(0, 0)
                } catch (e: Exception) {
                    Log.e("ScrollView", "post 스크롤 중 오류", e)
                }
            }
        }
    }

}
