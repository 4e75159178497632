package androidx.room

import android.util.Log
import com.gallelio.ui.view.WebViewPager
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
                MultiInstanceInvalidationClient.b(target as MultiInstanceInvalidationClient)
            }
            1 -> {
                QueryInterceptorDatabase.c(target as QueryInterceptorDatabase)
            }
            2 -> {
                val session = target as a1.d_2
                // When this check on d_2's class returns true, session.b() is not called.
                if (v1.a_2.b(a1.d_2::class.java)) {
                    return
                }
                try {
                    session.b()
                } catch (t: Throwable) {
                    v1.a_2.a(a1.d_2::class.java, t)
                }

            }
            3 -> {
                WebViewPager.a(target as WebViewPager)
            }
            4 -> {
                ActivityBookDetail.onDetailPosted(target as ActivityBookDetail)
            }
            5 -> {
                ReaderCommentUserReport.showTouchLayerLater(target as CommentUserReportHandler)
            }
            6 -> {
                JFWebtoonReader.onReaderPosted(target as JFWebtoonReader)
            }
            7 -> {
                val binding = target as ContentLayoutBinding
                // 0 is View.VISIBLE.
                binding.layoutContent.setVisibility(0)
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
