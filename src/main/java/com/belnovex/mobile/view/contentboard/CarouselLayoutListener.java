package com.belnovex.mobile.view.contentboard;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One-shot listener that sizes the carousel from an image's measured width.
 */
public final class CarouselLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    public final ActivityPostDetail detail;
    public final ImageView view;

    public CarouselLayoutListener(ActivityPostDetail activityPostDetail, ImageView imageView) {
        this.detail = activityPostDetail;
        this.view = imageView;
    }

    // Gives the banner carousel a height equal to the measured image width
    @Override
    public final boolean onPreDraw() {
        // Removed first so it acts on a single frame only.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        // An image 1080 px wide gives a carousel 1080 px tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.view.getMeasuredWidth());
        this.detail.bannerCarousel.setLayoutParams(layoutParams);
        // true lets the current frame draw.
        return true;
    }
}
