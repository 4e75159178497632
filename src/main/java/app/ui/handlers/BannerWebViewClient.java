/*
 * WebView client for the intro banner that closes the banner activity when the page navigates to a
 * URL starting with a fixed custom-scheme prefix, and still lets the base client decide how that
 * load is handled.
 */
package app.ui.handlers;

import android.content.Context;
import android.webkit.WebView;

import app.popup.AppWebViewClient;
import com.belnovex.mobile.ActivityIntroBanner;

public final class BannerWebViewClient extends AppWebViewClient {

    public final ActivityIntroBanner banner;

    public BannerWebViewClient(ActivityIntroBanner banner, Context context) {
        super(context);
        this.banner = banner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("examplelink://event201605")) {
            banner.finish();
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @android.annotation.TargetApi(21)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
        if (request.getUrl().toString().startsWith("examplelink://event201605")) {
            banner.finish();
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
