package app.reader.listeners

import android.util.Log
import android.view.View
import app.animation.AnimationHost
import app.reader.PrefKeys
import com.gallelio.ui.activity.FolioActivity
import com.gallelio.ui.view.DirectionalViewpager

/**
 * Keeps pages around the pager position in step with the reader's current layout, direction,
 * media, padding, alignment and theme.
 */
class PageChangeListener(val activity: FolioActivity) : DirectionalViewpager.j_2 {
    override fun a() {
        Log.e("snapstar", "onPageScrolled")
    }

    override fun onPageScrollStateChanged(state: Int) {
        Log.e("snapstar", "onPageScrollStateChanged")
        if (state == 0) { // 정지 상태 일때,
            val currentIndex = activity.a.viewPager.getCurrentItem()

            // 이전 항목을 가져오기 위해 currentIndex에서 -1 차감
            val menuItem = activity.g?.getItem(currentIndex - 1)
            val webViewFragment = menuItem as AnimationHost?
            if (webViewFragment != null) {
                val loadingView = webViewFragment.loadingView
                // This runs only when the previous page's loading view is not already visible.
                // That stops repeated idle events from rerunning scrollToLast, which leaves that
                // page at its end.
                if (loadingView != null && loadingView.getVisibility() != View.VISIBLE
                ) {
                    webViewFragment.loadingView!!.show()
                    webViewFragment.webView?.loadUrl("javascript:scrollToLast()")
                }
                val webView = webViewFragment.webView
                if (webView != null) {
                    webView.dismissPopupWindow()
                    webViewFragment.applyTypeLayout( activity.L().typeLayoutValue)
                    webViewFragment.applyDirection( activity.L().direction)
                    webViewFragment.applyMediaAllow( activity.L().mediaAllow)
                    webViewFragment.applyPageDefaultPadding( activity.L().pageDefaultPadding)
                    webViewFragment.applyAlignment( activity.L().alignment)
                    webViewFragment.setTheme( activity.L().currentTheme)
                }
            }

            // 다음 항목을 가져오기 위해 currentIndex에 +1 추가
            val menuItemCurrent = activity.g?.getItem(currentIndex + 1)
            val webViewFragmentCurrent = menuItemCurrent as AnimationHost?
            if (webViewFragmentCurrent != null) {
                // The following page is prepared before the settings are applied to it.
                webViewFragmentCurrent.preparePage()
                val webView = webViewFragmentCurrent.webView
                if (webView != null) {
                    webView.dismissPopupWindow()
                    webViewFragmentCurrent.applyTypeLayout( activity.L().typeLayoutValue)
                    webViewFragmentCurrent.applyDirection( activity.L().direction)
                    webViewFragmentCurrent.applyMediaAllow( activity.L().mediaAllow)
                    webViewFragmentCurrent.applyPageDefaultPadding( activity.L().pageDefaultPadding)
                    webViewFragmentCurrent.applyAlignment( activity.L().alignment)
                    webViewFragmentCurrent.setTheme( activity.L().currentTheme)
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // Here activity.f_3 still holds the previously selected position, because it is
        // overwritten below. The offset is looked up only when moving back or reselecting. A map
        // value of 5 gives offset 4, a missing entry gives -1, and moving forward gives 0.
        if (PrefKeys.pageInfoDisabled == false) {
            val newOffset = if (activity.f_3 >= position) (PrefKeys.chapterPages
                ?.get(position) ?: 0) - 1 else 0
            PrefKeys.pageOffset = newOffset
            activity.setPageInfo(PrefKeys.buildPageInfo(position, newOffset))
        }
        PrefKeys.currentPage = position
        // This must stay after the comparison above, or every lookup sees the new position.
        activity.f_3 = position

        // The pages at position - 1, position and position + 1 all get the settings. Only the
        // current page also gets onPageVisible.
        val menuItem = activity.g?.getItem(position - 1)
        val webViewFragment = menuItem as AnimationHost?
        if (webViewFragment != null && webViewFragment.webView != null) {
            webViewFragment.applyTypeLayout(activity.L().typeLayoutValue)
            webViewFragment.applyDirection( activity.L().direction)
            webViewFragment.applyMediaAllow( activity.L().mediaAllow)
            webViewFragment.applyPageDefaultPadding( activity.L().pageDefaultPadding)
            webViewFragment.applyAlignment( activity.L().alignment)
            webViewFragment.setTheme( activity.L().currentTheme)
        }
        val menuItemCurrent = activity.g?.getItem(position)
        val webViewFragmentCurrent = menuItemCurrent as AnimationHost?
        if (webViewFragmentCurrent != null && webViewFragmentCurrent.webView != null) {
            webViewFragmentCurrent.applyTypeLayout( activity.L().typeLayoutValue)
            webViewFragmentCurrent.applyDirection( activity.L().direction)
            webViewFragmentCurrent.applyMediaAllow( activity.L().mediaAllow)
            webViewFragmentCurrent.applyPageDefaultPadding( activity.L().pageDefaultPadding)
            webViewFragmentCurrent.applyAlignment( activity.L().alignment)
            webViewFragmentCurrent.setTheme( activity.L().currentTheme)
            webViewFragmentCurrent.onPageVisible()
        }
        val menuItemNext = activity.g?.getItem(position + 1)
        val webViewFragmentNext = menuItemNext as AnimationHost?
        if (webViewFragmentNext != null && webViewFragmentNext.webView != null) {
            webViewFragmentNext.applyTypeLayout( activity.L().typeLayoutValue)
            webViewFragmentNext.applyDirection( activity.L().direction)
            webViewFragmentNext.applyMediaAllow( activity.L().mediaAllow)
            webViewFragmentNext.applyPageDefaultPadding( activity.L().pageDefaultPadding)
            webViewFragmentNext.applyAlignment( activity.L().alignment)
            webViewFragmentNext.setTheme( activity.L().currentTheme)
        }
    }
}
