package com.belnovex.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Locale;

import androidx.fragment.app.FragmentActivity;

import app.deeplink.DeepLinkType;

/**
 * Entry point for incoming links. When the scheme equals belnovex_data_scheme, the upper-cased
 * authority names a DeepLinkType constant, which opens the target. Any other link does nothing.
 */
public class ActivityLink extends FragmentActivity {

    public ActivityLink activity;

    public ActivityLink() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        Intent intent = getIntent();
        if (intent != null) {
            Context context = activity;
            Uri data = intent.getData();

            // the link's authority names the deep link type when the scheme is the app's own
            boolean isDeepLink = false;
            String host = "";
            if (data != null) {
                // A null authority or a name with no matching constant throws, so it lands in the
                // catch with isDeepLink still false.
                try {
                    if (context.getResources().getString(R.string.belnovex_data_scheme).equals(data.getScheme())) {
                        host = data.getAuthority().toUpperCase(Locale.ROOT);
                        isDeepLink = DeepLinkType.valueOf(host) != null;
                    }
                } catch (Exception e) {
                }
            }

            if (isDeepLink) {
                try {
                    DeepLinkType.valueOf(host).open(context, data, true);
                } catch (IllegalArgumentException e) {
                }
            }

        }

    }

}
