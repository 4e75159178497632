/*
 * Opens ActivityImageViewer for the image URL given at construction, launched from the inquiry
 * reply detail screen.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.ActivityImageViewer;
import com.belnovex.mobile.ActivityInquiryReplyDetail;

import app.util.AppUtils;

/**
 * Opens the in-app image viewer for the selected inquiry attachment.
 */
public final class ImageViewerClickListener implements View.OnClickListener {
    public final ActivityInquiryReplyDetail detail;
    public final String imageUrl;

    public ImageViewerClickListener(ActivityInquiryReplyDetail detail, String imageUrl) {
        this.detail = detail;
        this.imageUrl = imageUrl;
    }

    /** Opens ActivityImageViewer with non-empty url. */
    @Override public void onClick(View v) {
        String url = imageUrl;
        // A URL that AppUtils.isEmpty2 treats as empty makes the click do nothing.
        if (AppUtils.isEmpty2(url)) return;
        ActivityInquiryReplyDetail act = detail;
        Intent intent = new Intent(act.activity, ActivityImageViewer.class);
        // The viewer receives the URL under the bundel_url key.
        intent.putExtra("bundel_url", url);
        act.startActivity(intent);
    }
}
