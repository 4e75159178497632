/*
 * Watches each finished page in the web view and reacts to specific URLs. Share completion pages
 * close the web view. The openpageclose app link closes it and starts the hybrid activity. The
 * payment complete path turns off the loading flag inherited from AppWebViewClient.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.belnovex.mobile.ActivityWebView;
import com.belnovex.mobile.hybrid.HybridActivity;

import app.popup.AppWebViewClient;

public final class PaymentWebViewClient extends AppWebViewClient {
    public final ActivityWebView activity;

    public PaymentWebViewClient(ActivityWebView context, ActivityWebView activity, String url) {
        super(activity, url);
        this.activity = context;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // These are prefix matches, so query strings after the listed addresses still match.
        if (url.startsWith("https://www.facebook.com/dialog/return/close") || url.startsWith("https://m.facebook.com/dialog/close_window/")
                || url.startsWith("https://twitter.com/intent/tweet/complete")) {
            activity.closeWebView();
        }

        if (url.startsWith("joaralink://openpageclose")) {
            activity.closeWebView();

            // 하이브리드 엑티비티를 실행시켜줌.
            Intent intent = new Intent(activity,
                    HybridActivity.class);
            // The hybrid screen is started after closeWebView has been called on the web view
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }

        // Only the path is compared, so any host or query reaching /itemshop/payment/complete
        // counts. The null check covers URLs that parse without a path.
        if (Uri.parse(url).getPath() != null && Uri.parse(url).getPath().equals("/itemshop/payment/complete")) {
            //결제 후 처리
            loadingEnabled = false;
        }
    }
}
