/*
 * Glide listener for the sub-banner image. When the image is ready, it sets it on the banner view
 * and registers a PopupLayoutListener, which positions the popup after the next layout pass. Both
 * callbacks return false, leaving the rest of the handling to Glide, and a failed load does
 * nothing else here.
 */
package app.ui.handlers;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class PopupBannerTarget implements com.bumptech.glide.request.RequestListener<Drawable> {
    public final SubBannerPopup banner;
    public final View anchorView;
    public final int verticalOffset;

    public PopupBannerTarget(SubBannerPopup banner, CoordinatorLayout anchorView) {
        this.banner = banner;
        this.anchorView = anchorView;
        // This constructor always sets 0, so the offset never shifts the popup's computed y.
        this.verticalOffset = 0;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        SubBannerPopup banner = this.banner;
        banner.bannerImage.setImageDrawable(resource);
        // Positioning waits for a layout pass, so the measurement happens with the new image
        // already set.
        banner.bannerImage.getViewTreeObserver().addOnGlobalLayoutListener(new PopupLayoutListener(this));
        return false;
    }

    @Override
    public final boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException transition, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
        // 不需要处理
        return false;
    }
}
