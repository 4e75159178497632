/*
 * Applies reader settings to the webtoon viewer once its data has loaded. It flashes the frame on
 * a view-type change and sets orientation. It then builds a page adapter or a scroll adapter whose
 * callback restores the current page. Last, it derives the viewer direction, sets pager touch
 * input and calls setTheme, setViewType and keyEvent.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.view.View
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonViewer
import com.belnovex.mobile.ddd.presentation.adapter.webtoon.WebtoonReaderPageAdapter
import com.belnovex.mobile.ddd.presentation.adapter.webtoon.WebtoonReaderScrollAdapter
import kotlin.jvm.internal.Ref

internal fun JFWebtoonReader.applyViewerSetting(beforeViewType: Ref.ObjectRef<JEWebtoonReaderSettings.ViewType>, settings: JEWebtoonReaderSettings, view: View) {
    // Without loaded viewer data the call returns early, so no orientation, adapter or theme is
    // applied.
    val jeWebtoonViewer = jvmWebtoonReader.jeWebtoonViewerLiveData.value ?: return

    // beforeViewType carries the previous type between calls, so the frame shows for two seconds
    // only when the type actually changes.
    if (beforeViewType.element != settings.viewType) {
        binding.frame.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed({
            binding.frame.visibility = View.GONE
        }, 2000)
    }
    beforeViewType.element = settings?.viewType

    // Only an explicit true locks portrait; any other value hands orientation back to the system.
    if (settings?.isRotateFixed == true) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    } else {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    val currentView = jeWebtoonViewer.currentView
    val contents = currentView?.contents

    // One cached view per page, falling back to 30 when the current view has no contents.
    jvmWebtoonReader.readerRecyclerView.setItemViewCacheSize(contents?.size ?: 30)
    if (settings.viewType != JEWebtoonReaderSettings.ViewType.SCROLL) {
        jvmWebtoonReader.viewPagerAdapter = WebtoonReaderPageAdapter(activity, jvmWebtoonReader) { pageIndex ->

            val position = jvmWebtoonReader.currentPageLiveData.value ?: 0
            // In two-page layouts each pager item holds two pages
            val recyclerPosition = if (jvmWebtoonReader.isTwoPageWithFirstPage) position / 2
            else if (jvmWebtoonReader.isTwoPageWithoutFirstPage) (position + 1) / 2
            else position
            // A null pageIndex always jumps; otherwise only the current page's callback does.
            // Example: page 5 becomes item 2 under isTwoPageWithFirstPage, 3 under
            // isTwoPageWithoutFirstPage, else 5.
            if (pageIndex == null) {
                jvmWebtoonReader.readerViewPager.setCurrentItem(recyclerPosition, false)
            } else if (pageIndex == jvmWebtoonReader.currentPageLiveData.value ?: 0) {
                jvmWebtoonReader.readerViewPager.setCurrentItem(recyclerPosition, false)
            }
        }
        jvmWebtoonReader.readerViewPager.adapter = jvmWebtoonReader.viewPagerAdapter
        jvmWebtoonReader.viewPagerAdapter.setBitmapList(contents ?: emptyList())
    } else {
        jvmWebtoonReader.recyclerViewAdapter = WebtoonReaderScrollAdapter(activity, jvmWebtoonReader) { pageIndex ->

            if (pageIndex == null) {
                // The scroll is posted so it runs on a later pass, after the new adapter has been
                // attached.
                jvmWebtoonReader.readerRecyclerView.post {
                    val position = jvmWebtoonReader.currentPageLiveData.value ?: 0
                    jvmWebtoonReader.readerRecyclerView.scrollToPosition(position)
                }
            } else if (pageIndex == jvmWebtoonReader.currentPageLiveData.value ?: 0) {
                jvmWebtoonReader.readerRecyclerView.scrollToPosition(jvmWebtoonReader.currentPageLiveData.value ?: 0)
            }
        }
        jvmWebtoonReader.readerRecyclerView.adapter = jvmWebtoonReader.recyclerViewAdapter
        jvmWebtoonReader.recyclerViewAdapter.setBitmapList(contents ?: emptyList())
    }

    binding.progress.visibility = View.GONE

    // SCROLL maps to Scroll; otherwise PAGERIGHT rows give Horizontal and every other row type
    // gives ReverseHorizontal.
    val viewType = if (settings.viewType == JEWebtoonReaderSettings.ViewType.SCROLL) JEWebtoonViewer.ViewType.Scroll
    else {
        if (jeWebtoonViewer.rowType == JEWebtoonViewer.RowType.PAGERIGHT) JEWebtoonViewer.ViewType.Horizontal
        else JEWebtoonViewer.ViewType.ReverseHorizontal
    }
    // Swipe input on the pager follows isTouchAnimation, even when scroll mode is active.
    if (settings.isTouchAnimation) {
        jvmWebtoonReader.readerViewPager.isUserInputEnabled = true
    } else {
        jvmWebtoonReader.readerViewPager.isUserInputEnabled = false
    }
    // Theme, view type and key handling are applied after the adapters are in place.
    setTheme(settings.themeUrl)
    setViewType(viewType, settings)
    keyEvent(view, settings)
}
