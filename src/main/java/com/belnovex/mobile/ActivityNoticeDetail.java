/*
 * Shows one notice in a web view, with an optional title and date header above it. The notice
 * arrives as a parcelable extra whose content is rendered directly. It is fetched by id through
 * loadNotice when the parcel has no content, or when only a notice_nid extra is given. Each
 * rendering first loads about:blank and then the HTML, and onBackPressed uses that blank history
 * entry to close the screen instead of showing an empty page.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseActivity;
import app.model.NoticeItem;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.AppWebViewClient;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.cu.CUWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNoticeDetail extends BaseActivity {
    public ActivityNoticeDetail activity;
    /**
     * bookCode and board only pick the title on this screen.
     */
    public String bookCode = "";
    public String noticeId = "";
    public String board = "";
    public NoticeItem notice;

    public LinearLayout contentContainer;
    public TextView titleView;
    public TextView infoView;
    public ScrollView scrollView;
    public CUWebView webView;
    public AppWebViewClient webViewClient;

    public ActivityNoticeDetail() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        activity = this;

        Bundle bundleExtras = getIntent().getExtras();
        // Without extras a dialog reports the error, and its button closes both the dialog and the
        // screen; the code below still runs with empty values, so nothing is loaded.
        if (bundleExtras != null) {
            if (bundleExtras.containsKey("detail_info")) {
                notice = bundleExtras.getParcelable("detail_info");
            }

            if (bundleExtras.containsKey("notice_book_code")) {
                bookCode = bundleExtras.getString("notice_book_code");
            } else {
                bookCode = "";
            }

            if (bundleExtras.containsKey("notice_nid")) {
                noticeId = bundleExtras.getString("notice_nid");
            } else {
                noticeId = "";
            }

            if (bundleExtras.containsKey("board")) {
                board = bundleExtras.getString("board");
            }
        } else {
            DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.intent_error_value), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PopupDialog) view.getTag()).dismiss();

                    finish();
                }
            });
        }

        if (AppUtils.isEmpty2(bookCode)) {
            if (AppUtils.isEmpty2(board)) {
                setTitle(getResources().getString(R.string.notice_act_title));
            } else {
                setTitle(getResources().getString(R.string.notice_act_title_media_report));
            }
        } else {
            setTitle(getResources().getString(R.string.notice_act_title_book));
        }

        setToken(true);

        contentContainer = (LinearLayout) findViewById(R.id.llayout_detail_container);
        titleView = (TextView) findViewById(R.id.tview_detail_title);
        infoView = (TextView) findViewById(R.id.tview_detail_info);
        scrollView = (ScrollView) findViewById(R.id.sview_detail_contents);
        TextView contentsView = (TextView) findViewById(R.id.tview_detail_contents);
        webView = (CUWebView) findViewById(R.id.wview_contents);
        AppUtils.setupWebView(activity, webView, null);

        webViewClient = new AppWebViewClient(activity);
        webViewClient.clearHistoryPending = true;
        webViewClient.loadingEnabled = true;
        webView.setWebViewClient(webViewClient);
        // The web view holds the content; the scroll view with the plain text view stays hidden.
        webView.setVisibility(View.VISIBLE);

        scrollView.setVisibility(View.GONE);

        if (notice != null) {

            // A parcel with content needs no network request; a parcel without content is fetched
            // by its id.
            if (AppUtils.hasText(notice.content)) {

                // The header is hidden only when both title and date are empty; otherwise each
                // value that has text is set on its view.
                if (AppUtils.isEmpty2(notice.title) && AppUtils.isEmpty2(notice.date)) {
                    contentContainer.setVisibility(View.GONE);
                } else {
                    contentContainer.setVisibility(View.VISIBLE);
                    if (AppUtils.hasText(notice.title)) {
                        titleView.setText(notice.title);
                    }
                    if (AppUtils.hasText(notice.date)) {
                        infoView.setText(AppUtils.formatDateString(notice.date, "yyyy.MM.dd HH:mm"));
                    }
                }

                String content = notice.content;

                // The blank page becomes the history entry behind the notice, which onBackPressed
                // looks for.
                webView.loadUrl("about:blank");
                webViewClient.clearHistoryPending = true;
                AppUtils.loadHtmlContent(webView, "", content);
            } else {
                loadNotice(notice.id);
            }
        } else {
            // The id extra is used only when no parcel was passed.
            if (AppUtils.hasText(noticeId)) {
                loadNotice(noticeId);
            }
        }
    }

    public final void loadNotice(String id) {
        // Each call takes a fresh request id from the counter plus a fixed offset, unlike the list
        // screen's single id.
        int request_id = RequestCounter.INSTANCE.getNumber() + 4000000;
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        ServerConfig config = ServerConfig.INSTANCE;
        request.setUrl(config.get("api_host").concat(config.get("api_belnovex_notice_detail")));
        request.addAllParams(ApiRequests.buildCommonPairs(this));
        request.addParam("notice_id", id);
        ResponseListener listener = new ResponseListener() {
            @Override
            public void OnNetDataComplete(HttpResponse2 response) {
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    try {
                        JSONObject object = new JSONObject(response.body);

                        // A response without a notice object leaves the screen unchanged, and when
                        // handleResponse returns false nothing more is done here.
                        if (object.has("notice")) {
                            // The fetched notice replaces the field and is rendered the same way
                            // as a passed parcel, blank page first.
                            notice = NoticeItem.fromJson(AppUtils.optJsonObjectSafe("notice", object));

                            if (AppUtils.isEmpty2(notice.title) && AppUtils.isEmpty2(notice.date)) {
                                contentContainer.setVisibility(View.GONE);
                            } else {
                                contentContainer.setVisibility(View.VISIBLE);
                                if (AppUtils.hasText(notice.title)) {
                                    titleView.setText(notice.title);
                                }
                                if (AppUtils.hasText(notice.date)) {
                                    infoView.setText(AppUtils.formatDateString(notice.date, "yyyy.MM.dd HH:mm"));
                                }
                            }

                            String content = notice.content;

                            webView.loadUrl("about:blank");
                            webViewClient.clearHistoryPending = true;
                            AppUtils.loadHtmlContent(webView, "", content);
                        }
                    } catch (JSONException jsonException) {
                        // A parse failure shows the API error dialog and keeps whatever the screen
                        // already shows.
                        AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
                    }
                }
            }
        };

        getNetManager().enqueue(request_id, request, listener, true);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppUtils.reloadWebViewIfNeeded(activity, webView);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (webView != null) {
            webView.onFileChooserResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        if (webView != null) {
            // At the first history entry, with nothing to go back to, the view is blanked and the
            // screen closes.
            if (webView.copyBackForwardList().getCurrentIndex() <= 0 && !webView.canGoBack()) {
                webView.loadUrl("about:blank");
                this.finish();
            } else {
                WebBackForwardList webList = webView.copyBackForwardList();
                // Computed before goBack because going back changes the current index; for
                // example, history [about:blank, notice] at index 1 gives true, so the screen
                // closes instead of resting on the blank page.
                boolean toBlank = webList.getCurrentIndex() > 0
                        && "about:blank".equals(webList.getItemAtIndex(webList.getCurrentIndex() - 1).getOriginalUrl());
                webView.goBack();

                // When the previous entry is any other page, back only navigates the web view and
                // the screen stays open.
                if (toBlank) {
                    webView.loadUrl("about:blank");
                    finish();
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (webView != null) {
            // Permission results go to the web view's storage handling.
            webView.onStoragePermissionResult(requestCode, grantResults);
        }
    }

}
