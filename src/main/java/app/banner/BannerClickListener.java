/*
 * Each tap builds a fresh CarouselDialog, keeps it in the activity's dataHolder, shows it, then
 * stretches its window to MATCH_PARENT both ways.
 */
package app.banner;

import android.view.ViewGroup;
import android.view.Window;

import com.belnovex.mobile.view.contentboard.ActivityPostDetail;
import com.synnapps.carouselview.ImageClickListener;

import java.util.ArrayList;

import app.carousel.CarouselDialog;

/**
 * A tap on a post's slideshow opens the slideshow full screen at the tapped image.
 */
public final class BannerClickListener implements ImageClickListener {
    public final ActivityPostDetail activity;

    public BannerClickListener(ActivityPostDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int position) {
        // Each tap replaces dataHolder with a new dialog. The image list is copied, so later edits
        // to slideshowImages don't reach a dialog that is already built.
        activity.dataHolder = new CarouselDialog(activity, new ArrayList<String>(activity.slideshowImages), "", "CAROUSEL", position);
        activity.dataHolder.show();
        Window window = activity.dataHolder.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
