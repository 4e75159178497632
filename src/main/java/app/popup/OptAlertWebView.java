/*
 * Page client for OptAlertDialog: each time a page with a non-empty URL other than about:blank
 * finishes loading, it asks the dialog's contents web view to run its JavaScript resize function.
 */
package app.popup;

import android.content.Context;
import android.webkit.WebView;

import app.util.AppUtils;

/** 페이지 로드가 끝나면 알럿 내용 크기를 조정 */
public final class OptAlertWebView extends AppWebViewClient {

    public final OptAlertDialog host;

    public OptAlertWebView(OptAlertDialog host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    public void onPageFinished(WebView view,
                               String url) {
        super.onPageFinished(view, url);

        if (AppUtils.hasText(url) &&
            !"about:blank".equals(url)) {
            // The script runs on the host's contentsWebView, not on the view passed in.
            host.contentsWebView.loadUrl("javascript:joarajsif.resizeOptAlertContents()");
        }
    }
}
