/*
 * Full-screen web view that loads the URL stored under "str_app_info_inspect_url". File-chooser
 * and permission results are forwarded to the web view. Back steps through the web history. When
 * it would reach the about:blank page loaded before the URL, or when there is no history, it calls
 * AppUtils.finishAllActivities instead of closing only this screen.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebBackForwardList;

import androidx.annotation.NonNull;

import app.base.BaseActivity;
import app.popup.AppWebViewClient;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.belnovex.mobile.cu.CUWebView;

public class ActivitySurveillanceTest extends BaseActivity {

    // Self
    public ActivitySurveillanceTest self;

    // View
    public CUWebView webView;
    public AppWebViewClient webViewClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surveillancetest);
        self = this;

        // WebView Setup
        webView = (CUWebView) findViewById(R.id.wview_contents);
        AppUtils.setupWebView(self, webView, null);
        // The client is configured before it is attached, and clearHistoryPending is set again
        // just before loading.
        AppWebViewClient client = new AppWebViewClient(self);
        client.clearHistoryPending = true;
        client.loadingEnabled = true;
        webViewClient = client;
        webView.setWebViewClient(webViewClient);

        // Preference
        String l_inspect_url = PrefsHelper.getString(self, "str_app_info_inspect_url");

        // Start Web Content
        webView.loadUrl("about:blank");
        webViewClient.clearHistoryPending = true;
        webView.loadUrl(l_inspect_url);
    }

    // File Chooser
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) webView.onFileChooserResult(requestCode, resultCode, intent);
    }

    // Permission Request
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webView != null) webView.onStoragePermissionResult(requestCode, grantResults);
    }

    @Override
    public final void onBackPressed() {
        // While the web view is hidden or null, back presses are ignored.
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            WebBackForwardList webList = webView.copyBackForwardList();

            // Example: history [about:blank, inspect page] at index 1 gives previous index 0,
            // which is blank, so it goes back and then closes all activities.
            if ( webList.getCurrentIndex() > 0 || webView.canGoBack() ) {
                // Back Action
                int l_prev_index = webList.getCurrentIndex() - 1;
                boolean l_to_blank = l_prev_index >= 0
                        && "about:blank".equals(webList.getItemAtIndex(l_prev_index).getOriginalUrl());
                webView.goBack();

                if ( l_to_blank ) {
                    AppUtils.finishAllActivities(self);
                }
            } else {
                // There is nothing to go back to, so all activities are finished.
                AppUtils.finishAllActivities(self);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.reloadWebViewIfNeeded(self, webView);
    }
}
