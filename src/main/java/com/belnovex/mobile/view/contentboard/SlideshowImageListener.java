package com.belnovex.mobile.view.contentboard;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.synnapps.carouselview.ImageListener;

/**
 * Fills the post's slideshow carousel: page n shows the n-th slideshow image.
 */
public final class SlideshowImageListener implements ImageListener {

    public final ActivityPostDetail activity;

    public SlideshowImageListener(ActivityPostDetail activity) {
        this.activity = activity;
    }

    @Override
    public void setImageForPosition(int position, ImageView imageView) {
        // Once the image view is measured, the carousel is made as tall as it is wide.
        imageView.getViewTreeObserver().addOnPreDrawListener(new CarouselLayoutListener(activity, imageView));
        Glide.with(activity).load((String) activity.slideshowImages.get(position)).into(imageView);
    }
}
