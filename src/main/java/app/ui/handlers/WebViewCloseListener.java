package app.ui.handlers;

import android.app.Activity;
import android.view.View;

import com.belnovex.mobile.ActivityWebView;

public final class WebViewCloseListener implements View.OnClickListener {
    public final ActivityWebView activity;

    public WebViewCloseListener(ActivityWebView webview) {
        this.activity = webview;
    }

    @Override
    public final void onClick(View view) {
        // Only the two reader callers get Activity.RESULT_OK before the close. A null
        // or any other caller just closes.
        if (activity.callerName != null &&
                (activity.callerName.equals("JAReader") || activity.callerName.equals("JAWebtoonReader"))) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.closeWebView();
    }
}
