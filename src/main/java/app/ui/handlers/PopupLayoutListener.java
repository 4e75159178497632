/*
 * After the banner image lays out, this moves the sub-banner popup so its bottom-right corner sits
 * 10 dp inside the anchor's bottom-right corner. It sizes the close button to the popup's width.
 * It then unregisters itself, so later layout passes do not move the popup again.
 */
package app.ui.handlers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util.AppUtils;

public final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PopupBannerTarget popupTarget;

    public PopupLayoutListener(PopupBannerTarget popupBannerTarget) {
        this.popupTarget = popupBannerTarget;
    }

    @Override
    public final void onGlobalLayout() {
        PopupBannerTarget popupTarget = this.popupTarget;
        SubBannerPopup banner = popupTarget.banner;
        View anchor = popupTarget.anchorView;
        int verticalOffset = popupTarget.verticalOffset;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The content is measured with WRAP_CONTENT; the measured size feeds both the position and
        // the close button width.
        banner.popupWindow.getContentView().measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupWidth = banner.popupWindow.getContentView().getMeasuredWidth();
        int popupHeight = banner.popupWindow.getContentView().getMeasuredHeight();
        // For example, an anchor at x 0 with width 1080 and a popup width of 300 give x2 = 780; at
        // 3.0 density the 10 dp margin then gives x = 750.
        int x2 = location[0] + anchor.getWidth() - popupWidth;
        // y works the same way from the bottom edge, also subtracting verticalOffset, which is 0
        // from PopupBannerTarget's constructor.
        int y2 = location[1] + anchor.getHeight() - popupHeight - verticalOffset;
        int offsetXdp = 10;
        int offsetYdp = 10;
        int x = x2 - AppUtils.dpToPx(banner.context, offsetXdp);
        int y3 = y2 - AppUtils.dpToPx(banner.context, offsetYdp);
        ViewGroup.LayoutParams params = banner.closeButton.getLayoutParams();
        params.width = popupWidth;
        banner.closeButton.setLayoutParams(params);
        // -1 keeps the current width and height
        banner.popupWindow.update(x, y3, -1, -1);
        //  배너 이미지 뷰존의 리스너 해제
        popupTarget.banner.bannerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
