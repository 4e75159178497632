/*
 * Opens the sub-banner popup's link on click and then logs a click_banner analytics event. A link
 * is an in-app deep link only when its scheme equals the app's data-scheme string resource and its
 * upper-cased authority names a DeepLinkType constant, which then handles it. Any other link,
 * including one whose lookup fails, goes out as a BROWSABLE VIEW intent.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.analytics.AnalyticsLogger;
import app.deeplink.DeepLinkType;

import com.belnovex.mobile.R;

import java.util.Locale;

public final class BannerLinkClickListener implements View.OnClickListener {
    public final SubBannerPopup listener;

    public BannerLinkClickListener(SubBannerPopup listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        SubBannerPopup listener = this.listener;
        Uri linkUri = Uri.parse(listener.linkUrl);
        Context context = listener.context;
        boolean isBelnovexScheme = false;
        DeepLinkType deepLinkType = null;
        String schemeName = "";
        try {
            if (linkUri != null && context.getResources().getString(R.string.belnovex_data_scheme).equals(linkUri.getScheme())) {
                // Locale.ROOT keeps the upper-casing the same on every device locale; an authority
                // of "book" becomes "BOOK" for the enum lookup.
                schemeName = linkUri.getAuthority().toUpperCase(Locale.ROOT);
                // An unmatched name throws IllegalArgumentException and a missing authority fails
                // on the line above. The catch below swallows both and leaves isBelnovexScheme
                // false, so the link opens externally instead.
                deepLinkType = DeepLinkType.valueOf(schemeName);
                int i = 0;
                if (deepLinkType != null) {
                    i = 1;
                }
                isBelnovexScheme = i != 0;
            }
        } catch (Exception exception) {
        }
        if (isBelnovexScheme) {
            if (isBelnovexScheme) {
                try {
                    deepLinkType = DeepLinkType.valueOf(schemeName);
                    deepLinkType.handle(context, linkUri, false);
                } catch (IllegalArgumentException exception2) {
                }
            }
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // BROWSABLE limits resolution to activities that accept links invoked from a browser.
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(linkUri);
            listener.context.startActivity(intent);
        }
        // This is reached after either branch, so deep-link and external clicks are logged with
        // the same event and target.
        AnalyticsLogger analyticsLogger = AnalyticsLogger.INSTANCE;
        Context context2 = listener.context;
        Bundle bundle = new Bundle();
        bundle.putString("target", "선호작배너");
        analyticsLogger.logEvent(context2, "click_banner", bundle);
    }
}
