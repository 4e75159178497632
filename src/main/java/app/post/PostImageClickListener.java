/*
 * Opens the image tapped in the WebView in a CarouselDialog kept on the activity's dataHolder.
 */
package app.post;

import android.view.ViewGroup;
import android.view.Window;

import com.belnovex.mobile.view.contentboard.ActivityPostDetail;

import java.util.ArrayList;
import java.util.Collections;

import app.carousel.CarouselDialog;
import listener.WebViewClickListener;

/**
 * An image tapped in a post's content opens full screen.
 */
public final class PostImageClickListener implements WebViewClickListener {
    public final ActivityPostDetail activity;

    public PostImageClickListener(ActivityPostDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClickWebView(String url) {
        // A one-element list, starting at index 0, holds just the tapped url.
        activity.dataHolder = new CarouselDialog(activity, new ArrayList<String>(Collections.singletonList(url)), "", "IMAGE", 0);
        activity.dataHolder.show();
        Window window = activity.dataHolder.getWindow();
        // Sizing the window after show() makes the dialog fill the screen instead of keeping its
        // default wrapped size.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
