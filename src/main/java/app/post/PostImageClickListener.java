package app.post;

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
        activity.dataHolder = new CarouselDialog(activity, new ArrayList<String>(Collections.singletonList(url)), "", "IMAGE", 0);
        activity.dataHolder.show();
        Window window = activity.dataHolder.getWindow();
        // -1 is MATCH_PARENT for both sides
        window.setLayout(-1, -1);
    }
}
