/*
 * Keeps the reader's web-view pages in step with the pager. On selection it updates page info and
 * the shared current-page state, then re-applies the activity's display settings to the selected
 * item and both its neighbours. When scrolling settles, it refreshes the previous and next items
 * again. Each item is fetched from activity.pagerAdapter and cast to AnimationHost, and every
 * refresh applies the same six settings from activity.config in the same order. onPageSelected
 * relies on activity.previousPosition holding the last selected position, which it overwrites at
 * its end.
 */
package app.reader.listeners

import android.util.Log
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.animation.AnimationHost
import app.reader.PrefKeys
import com.gallelio.ui.activity.FolioActivity
import com.gallelio.ui.view.DirectionalViewpager

class PageChangeListener(val activity: FolioActivity) : DirectionalViewpager.PageListener {
    override fun onPageScrolled() {
        Log.e("snapstar", "onPageScrolled")
    }

    /**
     * Only the idle state does work, and only the items at currentIndex - 1 and currentIndex + 1
     * are touched; the current item is refreshed by onPageSelected.
     */
    override fun onPageScrollStateChanged(state: Int) {
        Log.e("snapstar", "onPageScrollStateChanged")
        if (state == ViewPager.SCROLL_STATE_IDLE) { // 정지 상태 일때,
            val currentIndex = activity.binding.viewPager.getCurrentItem()

            // 이전 항목을 가져오기 위해 currentIndex에서 -1 차감
            val menuItem = activity.pagerAdapter?.getItem(currentIndex - 1)
            // A null item casts to null and is skipped; a non-null item that is not an
            // AnimationHost throws ClassCastException.
            val webViewFragment = menuItem as AnimationHost?
            if (webViewFragment != null) {
                val loadingView = webViewFragment.loadingView
                // Only a previous page whose loading view exists and is hidden gets the loader
                // shown and the page script scrollToLast run.
                if (loadingView != null && loadingView.getVisibility() != View.VISIBLE
                ) {
                    webViewFragment.loadingView!!.show()
                    webViewFragment.webView?.loadUrl("javascript:scrollToLast()")
                }
                val webView = webViewFragment.webView
                if (webView != null) {
                    // Any open popup is closed before the settings are re-applied.
                    webView.dismissPopupWindow()
                    webViewFragment.applyTypeLayout( activity.config.typeLayoutValue)
                    webViewFragment.applyDirection( activity.config.direction)
                    webViewFragment.applyMediaAllow( activity.config.mediaAllow)
                    webViewFragment.applyPageDefaultPadding( activity.config.pageDefaultPadding)
                    webViewFragment.applyAlignment( activity.config.alignment)
                    webViewFragment.setTheme( activity.config.currentTheme)
                }
            }

            // 다음 항목을 가져오기 위해 currentIndex에 +1 추가
            val menuItemCurrent = activity.pagerAdapter?.getItem(currentIndex + 1)
            val webViewFragmentCurrent = menuItemCurrent as AnimationHost?
            if (webViewFragmentCurrent != null) {
                // preparePage runs even when the next item's webView is still null; the settings
                // below are applied only once a webView exists.
                webViewFragmentCurrent.preparePage()
                val webView = webViewFragmentCurrent.webView
                if (webView != null) {
                    webView.dismissPopupWindow()
                    webViewFragmentCurrent.applyTypeLayout( activity.config.typeLayoutValue)
                    webViewFragmentCurrent.applyDirection( activity.config.direction)
                    webViewFragmentCurrent.applyMediaAllow( activity.config.mediaAllow)
                    webViewFragmentCurrent.applyPageDefaultPadding( activity.config.pageDefaultPadding)
                    webViewFragmentCurrent.applyAlignment( activity.config.alignment)
                    webViewFragmentCurrent.setTheme( activity.config.currentTheme)
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // Here activity.previousPosition still holds the previously selected position, because it is
        // overwritten below. The offset is looked up only when moving back or reselecting. A map
        // value of 5 gives offset 4, a missing entry gives -1, and moving forward gives 0.
        if (PrefKeys.pageInfoDisabled == false) {
            val newOffset = if (activity.previousPosition >= position) (PrefKeys.chapterPages
                ?.get(position) ?: 0) - 1 else 0
            // pageOffset is saved to PrefKeys before buildPageInfo is called with the same value.
            PrefKeys.pageOffset = newOffset
            activity.setPageInfo(PrefKeys.buildPageInfo(position, newOffset))
        }
        // Both positions are updated even when page info is disabled.
        PrefKeys.currentPage = position
        activity.previousPosition = position

        // Settings go to the previous, selected and next items, so pages the user can swipe to
        // already match the current configuration.
        val menuItem = activity.pagerAdapter?.getItem(position - 1)
        val webViewFragment = menuItem as AnimationHost?
        if (webViewFragment != null && webViewFragment.webView != null) {
            webViewFragment.applyTypeLayout(activity.config.typeLayoutValue)
            webViewFragment.applyDirection( activity.config.direction)
            webViewFragment.applyMediaAllow( activity.config.mediaAllow)
            webViewFragment.applyPageDefaultPadding( activity.config.pageDefaultPadding)
            webViewFragment.applyAlignment( activity.config.alignment)
            webViewFragment.setTheme( activity.config.currentTheme)
        }
        val menuItemCurrent = activity.pagerAdapter?.getItem(position)
        val webViewFragmentCurrent = menuItemCurrent as AnimationHost?
        if (webViewFragmentCurrent != null && webViewFragmentCurrent.webView != null) {
            webViewFragmentCurrent.applyTypeLayout( activity.config.typeLayoutValue)
            webViewFragmentCurrent.applyDirection( activity.config.direction)
            webViewFragmentCurrent.applyMediaAllow( activity.config.mediaAllow)
            webViewFragmentCurrent.applyPageDefaultPadding( activity.config.pageDefaultPadding)
            webViewFragmentCurrent.applyAlignment( activity.config.alignment)
            webViewFragmentCurrent.setTheme( activity.config.currentTheme)
            // onPageVisible is called only on the selected item, after its settings are applied.
            webViewFragmentCurrent.onPageVisible()
        }
        // Unlike the idle-scroll path, the next item gets no preparePage call here.
        val menuItemNext = activity.pagerAdapter?.getItem(position + 1)
        val webViewFragmentNext = menuItemNext as AnimationHost?
        if (webViewFragmentNext != null && webViewFragmentNext.webView != null) {
            webViewFragmentNext.applyTypeLayout( activity.config.typeLayoutValue)
            webViewFragmentNext.applyDirection( activity.config.direction)
            webViewFragmentNext.applyMediaAllow( activity.config.mediaAllow)
            webViewFragmentNext.applyPageDefaultPadding( activity.config.pageDefaultPadding)
            webViewFragmentNext.applyAlignment( activity.config.alignment)
            webViewFragmentNext.setTheme( activity.config.currentTheme)
        }
    }
}
