/*
 * Shows a series of intro banners whose ids come from a JSON array stored in preferences, then
 * moves on to the hybrid main screen. onCreate reads the ids and calls showBanner for the first
 * one. showBanner either skips a banner the user opted out of or fetches its HTML, and
 * OnNetDataComplete renders that HTML in the web view. showNextBanner, also reached through the
 * back key, advances bannerIndex and ends in goToHybrid once the list runs out or a fetch returns
 * nothing. The loading flag stops a second banner request from starting while one is pending.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import app.auth2.UserManager;
import app.base.BaseActivity;
import app.ui.handlers.BannerWebViewClient;
import app.ui.handlers.IntroBannerCheckChangeListener;
import app.ui.handlers.IntroBannerClickListener;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseListener;
import app.prefs.BookViewerUtils;
import app.prefs.PrefsHelper;
import app.prefs.ApiRequests;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.cu.CUWebView;
import com.belnovex.mobile.hybrid.HybridActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityIntroBanner extends BaseActivity implements ResponseListener {
    /**
     * Banner ids in the stored array's order; set only when the stored string has text and parses.
     */
    public String[] banners;
    public HttpRequest request;
    public int requestId;
    public static final int START_INDEX = 0;
    public ActivityIntroBanner activity;
    public CheckBox doNotOpenCheckBox;
    public TextView doNotOpenText;
    public CUWebView webView;
    public BannerWebViewClient webViewClient;
    public boolean loading = false;
    /**
     * Index into banners of the banner on screen; only showNextBanner advances it.
     */
    public int bannerIndex = 0;

    public ActivityIntroBanner() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introbanner);
        activity = this;

        // One request id, the counter's current number plus a fixed offset, shared by every banner
        // fetch of this screen.
        requestId = RequestCounter.INSTANCE.getNumber() + 1000000;

        webView = (CUWebView) findViewById(R.id.wview_item_introbanner_contents);
        AppUtils.setupWebView(activity, webView, null);
        webView.setBackgroundColor(0xFF000000);
        webViewClient = new BannerWebViewClient(this, activity);
        webViewClient.clearHistoryPending = true;
        webViewClient.loadingEnabled = true;
        webView.setWebViewClient(webViewClient);

        LinearLayout doNotOpenLayout = (LinearLayout) findViewById(R.id.llayout_item_introbanner_do_not_open);
        doNotOpenCheckBox = (CheckBox) findViewById(R.id.cbox_item_introbanner_do_not_open);
        doNotOpenCheckBox.setOnCheckedChangeListener(new IntroBannerCheckChangeListener(this));
        doNotOpenText = (TextView) findViewById(R.id.tview_item_introbanner_do_not_open);

        LinearLayout closeLayout = (LinearLayout) findViewById(R.id.llayout_item_introbanner_close);
        closeLayout.setOnClickListener(new IntroBannerClickListener(this));

        try {
            String jarrayString = PrefsHelper.getString(activity, "str_app_info_banner");
            if (AppUtils.hasText(jarrayString)) {
                JSONArray jsonArray = new JSONArray(jarrayString);
                banners = new String[jsonArray.length()];

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        banners[i] = jsonArray.getString(i);
                    }
                }

                // A stored array with zero ids goes straight on, as does a missing or empty stored
                // string; a parse failure stays on this screen and only shows the API error
                // dialog.
                if (banners.length > 0) {
                    showBanner(banners[bannerIndex]);
                } else {
                    goToHybrid();
                }
            } else {
                goToHybrid();
            }
        } catch (JSONException jsonException) {
            AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
        }
    }

    public final void showBanner(String banner_id) {
        // A banner is skipped when an opt-out value is stored under a key ending in its id and
        // getTimeDifference, called with 4, that value and now, returns 2 or less; a larger
        // difference shows the banner again.
        if (PrefsHelper.contains(activity, "str_app_info_banner_do_not_open_" + banner_id)) {
            String lastCheck = PrefsHelper.getString(activity, "str_app_info_banner_do_not_open_" + banner_id);
            if (AppUtils.hasText(lastCheck)) {
                String date_today = AppUtils.getNowDateTime();
                if (AppUtils.getTimeDifference(4, lastCheck, date_today) <= 2) {
                    // Skipping goes through showNextBanner, so several opted-out banners in a row
                    // are passed over in one call chain that ends either in a fetch or in
                    // goToHybrid.
                    showNextBanner();
                    return;
                }
            }
        }

        // While a fetch is pending the call is dropped, and the banner id passed in is not queued
        // for later.
        if (!loading) {
            setLoading(true);
            doNotOpenText.setText(getResources().getString(R.string.introbanner_do_not_open_3));
            HttpRequest bannerRequest = new HttpRequest();
            bannerRequest.method = "GET";
            ServerConfig config = ServerConfig.INSTANCE;
            // The URL is the configured host followed by the banner-info path; the common
            // parameters come first, then the banner id and the optional token and category.
            bannerRequest.setUrl(config.get("api_host").concat(config.get("api_main_banner_info")));
            bannerRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
            bannerRequest.addParam("banner_id", banner_id);
            if (UserManager.hasValidToken(activity)) {
                bannerRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
            }
            // The category is sent only when the stored value has text, and it passes through
            // normalizeGenreCodes first.
            if (AppUtils.hasText(PrefsHelper.getString(activity, "str_user_book_category"))) {
                bannerRequest.addParam("category", BookViewerUtils.normalizeGenreCodes(PrefsHelper.getString(activity, "str_user_book_category")));
            }
            bannerRequest.addParam("ul", "ko");
            request = bannerRequest;
            // Each new banner starts with the opt-out box unchecked, so a choice made on one
            // banner does not carry over to the next.
            doNotOpenCheckBox.setChecked(false);

            // The response returns to OnNetDataComplete, with this activity as listener.
            getNetManager().enqueue(requestId, request, this, true);
        }
    }

    /**
     * Ends with loading equal to isLoading; the else-if only clears a flag that is already set.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            loading = true;
        } else if (loading) {
            loading = false;
        }
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        // Only a non-empty body is shown; a null response or an empty body clears loading and
        // leaves for the hybrid screen without trying the remaining banners.
        if (response != null) {
            String responseData = response.body;
            if (AppUtils.hasText(responseData)) {
                // History clearing is requested again before each banner's HTML loads, on the same
                // black background as the view.
                webViewClient.clearHistoryPending = true;
                AppUtils.loadHtmlContent(webView, "#FF000000", responseData);
                setLoading(false);
            } else {
                setLoading(false);
                goToHybrid();
            }
        } else {
            setLoading(false);
            goToHybrid();
        }
    }

    public final void showNextBanner() {
        // For example, with three ids and bannerIndex 1, 3 > 2 holds, so the index becomes 2 and
        // that banner is shown; at index 2, 3 > 3 fails and the screen is left.
        if (banners.length > bannerIndex + 1) {
            ++bannerIndex;
            showBanner(banners[bannerIndex]);
        } else {
            goToHybrid();
        }
    }

    public final void goToHybrid() {
        // With auto-login on, the stored id and password go to requestLogin with an empty message,
        // and this activity is not finished here; otherwise HybridActivity is started and this
        // screen finishes.
        if (PrefsHelper.getBoolean(activity, "bool_login_auto")) {
            UserManager.requestLogin(this, LoaderManager.getInstance(this), PrefsHelper.getString(this, "str_login_auto_id"), PrefsHelper.getString(this, "str_login_auto_pw"), "");
        } else {
            Intent intent = new Intent(ActivityIntroBanner.this, HybridActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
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
            // Activity results go to the web view's file chooser handling; nothing is done if the
            // view was never set.
            webView.onFileChooserResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back does not close the screen but acts as a skip, so repeated presses walk through the
        // remaining banners and then leave.
        showNextBanner();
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
