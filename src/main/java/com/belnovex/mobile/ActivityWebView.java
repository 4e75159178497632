package com.belnovex.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.base.BaseActivity;
import app.deeplink.DeepLinkType;
import app.ui.handlers.PaymentWebViewClient;
import app.ui.handlers.WebViewCloseListener;
import app.util.AppUtils;

import com.belnovex.mobile.cu.CUWebView;

import java.util.Locale;

/**
 * Shows the page given by the "url" extra under the "title" extra. "activity" names the caller
 * (its simple class name); the web view client uses it to route the Apple login result, and the
 * close button returns RESULT_OK to the readers. "after_link" is an app link opened when the page
 * is closed, unless the page has already followed an app link itself.
 */
public class ActivityWebView extends BaseActivity {

    // View
    public CUWebView webView;
    public PaymentWebViewClient webViewClient;

    // Extras
    public String callerName;
    public String pendingUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        callerName = intent.getStringExtra("activity");
        if (AppUtils.hasText(intent.getStringExtra("after_link"))) {
            pendingUrl = intent.getStringExtra("after_link");
        }

        setTitle(title);
        findViewById(R.id.llayout_top_menu_right_sub_button).setOnClickListener(new WebViewCloseListener(this));

        // WebView Setup
        webView = (CUWebView) findViewById(R.id.wview_contents);
        AppUtils.setupWebView(this, webView, null);
        webViewClient = new PaymentWebViewClient(this, this, callerName);
        webView.setWebViewClient(webViewClient);

        if (AppUtils.hasText(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Ends this screen; a pending after_link is handed to its link type first.
     */
    public void closeWebView() {
        if (AppUtils.hasText(pendingUrl)) {
            Uri uri = Uri.parse(pendingUrl);
            pendingUrl = "";
            try {
                DeepLinkType.valueOf(uri.getAuthority().toUpperCase(Locale.ROOT)).handle(this, uri, false);
            } catch (Exception e) {
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
        }
        finish();
        overridePendingTransition(0, 0);
    }

    // File Chooser
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) webView.onFileChooserResult(requestCode, resultCode, intent);
    }

    // Permission Request
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webView != null) webView.onStoragePermissionResult(requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            closeWebView();
        }
    }
}
