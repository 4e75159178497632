/*
 * Shows one notification passed in the launching intent under "notification_info": a sender line,
 * a formatted creation time, and the body, either as HTML in a web view or as plain text in a
 * scroll view, chosen by htmlFlag. After displaying it, onCreate sends a background PUT with the
 * message id and state "y". Back navigation walks the web view's history and finishes when it
 * would land on the about:blank page loaded just before the content. File-chooser and permission
 * results are forwarded to the web view.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.auth2.UserManager;
import app.base.BaseActivity;
import app.model.Notification2;
import app.net.BackgroundRequestSender;
import app.net.HttpRequest;
import app.popup.AppWebViewClient;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.AppUtils;

import com.belnovex.mobile.cu.CUWebView;

public class ActivityNotificationDetail extends BaseActivity {

    /**
     * Read from the intent extras; when it stays null, onCreate shows an error dialog and returns
     * early.
     */
    public app.model.Notification2 notification;

    // Self
    public ActivityNotificationDetail self;

    // View
    public TextView senderView;
    public ScrollView contentScroll;
    public TextView contentText;
    public CUWebView webView;

    /**
     * Its clearHistoryPending flag is set again just before the HTML content is loaded.
     */
    public AppWebViewClient webViewClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        self = this;

        // Parameter 검사
        Bundle t_bundle = getIntent().getExtras();
        // A missing bundle or a missing key both leave notification null and lead to the error
        // dialog below.
        if (t_bundle != null) {
            if (t_bundle.containsKey("notification_info")) {
                notification = t_bundle.getParcelable("notification_info");
            }
        }
        if (notification == null) {
            DialogRegistry dialogs = DialogRegistry.INSTANCE;
            // The clicked view's tag holds the PopupDialog, which is dismissed before the screen
            // finishes.
            View.OnClickListener finListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PopupDialog) v.getTag()).dismiss();
                    finish();
                }
            };
            dialogs.showTagged(self, "", getResources().getString(R.string.intent_error_value), finListener);
            // Returning here skips every view setup, so webView stays null; the null checks in the
            // later callbacks depend on this.
            return;
        }

        // 발신처
        senderView = (TextView) findViewById(R.id.tview_notification_detail_sender);
        // Sender line as name, a space and the id in brackets, e.g. name "Admin" and id "a1" give
        // "Admin (a1)".
        String final_sender = new StringBuilder().append(notification.senderName).append(" (").append(notification.senderId).append(")").toString();
        senderView.setText(final_sender);

        // 발신일
        TextView sentView = (TextView) findViewById(R.id.tview_notification_detail_created);
        // The creation time is reformatted with the pattern year.month.day followed by a 24-hour
        // hour and minute.
        String final_created = AppUtils.formatDateString(notification.createdAt, "yyyy.MM.dd HH:mm");
        sentView.setText(final_created);

        // 알림 본문
        contentScroll = (ScrollView) findViewById(R.id.sview_notification_detail_contents);
        contentText = (TextView) findViewById(R.id.tview_notification_detail_contents);
        webView = (CUWebView) findViewById(R.id.wview_contents);
        AppUtils.setupWebView(self, webView, null);
        webViewClient = new AppWebViewClient(self);
        webViewClient.clearHistoryPending = true;
        webViewClient.loadingEnabled = true;
        webView.setWebViewClient(webViewClient);

        // Only the exact string "y" selects the web view; any other value, including "Y", shows
        // plain text.
        if (notification.htmlFlag.equals("y")) {
            // .. WebView
            webView.setVisibility(View.VISIBLE);

            String t_content = notification.contents;
            // Loading about:blank first puts it in history before the content, which is what
            // onBackPressed checks to decide to leave.
            webView.loadUrl("about:blank");
            webViewClient.clearHistoryPending = true;
            AppUtils.loadHtmlContent(webView, "", t_content);

            contentScroll.setVisibility(View.GONE);
        } else {
            // .. TextView
            webView.setVisibility(View.GONE);

            // The scroll view wraps the text view, so long plain-text bodies scroll.
            contentText.setText(notification.contents);
            contentScroll.setVisibility(View.VISIBLE);
        }

        // .. API Call (update state)
        String r_id = notification.messageId;
        HttpRequest request = new HttpRequest();
        request.method = "PUT";
        ServerConfig config2 = ServerConfig.INSTANCE;
        // Same endpoint path that the notification list requests with GET; here a PUT carries the
        // message id and state.
        request.setUrl(config2.getString("api_host").concat(config2.getString("api_notification")));
        request.addAllParams(ApiRequests.buildCommonPairs(self));
        // The token is added only when it is valid; the common pairs are always sent.
        if (UserManager.hasValidToken(self)) {
            request.addParam("token", PrefsHelper.getString(self, "str_user_token"));
        }
        request.addParam("message_id", r_id);
        request.addParam("state", "y");
        request.addParam("ul", "ko");
        // Request code 10003; this activity has no callback for the response.
        BackgroundRequestSender.send(self, request, 10003);

        setTitle(getResources().getString(R.string.notificationdetail_title_act));
        setToken(true);
    }

    // File Chooser
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The null check covers the early return in onCreate, where the web view is never looked
        // up.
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
        if (webView != null) {
            WebBackForwardList webList = webView.copyBackForwardList();

            // Worked case: history [about:blank, content] at index 1 gives previous index 0, which
            // is about:blank, so it goes back, loads blank and finishes. With [about:blank,
            // content, link] at index 2, the previous entry is content, so it only goes back.
            if ( webList.getCurrentIndex() > 0 || webView.canGoBack() ) {
                // Back Action
                int l_prev_index = webList.getCurrentIndex() - 1;
                boolean l_to_blank = l_prev_index >= 0
                        && "about:blank".equals(webList.getItemAtIndex(l_prev_index).getOriginalUrl());
                webView.goBack();

                if ( l_to_blank ) {
                    webView.loadUrl("about:blank");
                    finish();
                }
            } else {
                // There is no earlier page, so the view is blanked and the screen closes.
                webView.loadUrl("about:blank");
                finish();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Receives null when onCreate returned early.
        AppUtils.reloadWebViewIfNeeded(self, webView);
    }
}
