/*
 * Shows one FAQ entry's HTML content in a CUWebView. When a parcelled FaqInfo arrives in the
 * detail_info extra, onCreate lays it out at once. When only faq_id is given, it enqueues a GET to
 * the FAQ list endpoint with FaqDetailCallback instead. setLayout needs detailInfo to be set and
 * is the only place webView gets assigned. Back presses, activity results and permission results
 * reach the web view only once it exists.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.prefs.ApiRequests;
import app.prefs.ServerConfig;
import app.base.BaseActivity;
import app.ui.handlers.FaqDetailCallback;
import app.model.FaqInfo;
import app.net.HttpRequest;
import app.popup.AppWebViewClient;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.util.AppUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.cu.CUWebView;

public class ActivityFAQDetail extends BaseActivity {

	public ActivityFAQDetail activity;

	public FaqInfo detailInfo;
	public String faqId;

	public ScrollView scrollView;

	public CUWebView webView;
	public AppWebViewClient webViewClient;

	/**
	 * Forwards file chooser results to the web view; before setLayout has run, webView is null and
	 * only the base class sees the result.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (webView != null) {
			webView.onFileChooserResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Steps back through web view history and closes the screen once back at about:blank or with
	 * no history left. Back presses close the screen while webView is null.
	 */
	@Override
	public final void onBackPressed() {
		if (webView != null) {
			WebBackForwardList webList = webView.copyBackForwardList();
			if ((webList.getCurrentIndex() > 0 || webView.canGoBack())) {
				// toBlank is read before goBack() moves the index. Example: with history
				// [about:blank, page] at index 1 it is true, so a single back press closes the
				// screen instead of showing the blank page.
				boolean toBlank = webList.getCurrentIndex() > 0
						&& "about:blank".equals(webList.getItemAtIndex(webList.getCurrentIndex() - 1).getOriginalUrl());
				webView.goBack();
				// 뒤로가기 했을때 기존 웹페이지가 존재한다면
				if (toBlank) {
					// goBack()으로 없어지면
					webView.loadUrl("about:blank");
					finish();
				}
			} else {
				webView.loadUrl("about:blank");
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_detail);

		activity = this;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			if (bundle.containsKey("detail_info")) {
				detailInfo = bundle.getParcelable("detail_info");
			}

			if (bundle.containsKey("faq_id")) {
				faqId = bundle.getString("faq_id");
			}
		} else {
			// With no extras at all, a dialog shows the intent error message. Its click handler
			// takes the PopupDialog from the clicked view's tag, dismisses it and closes the
			// screen.
			DialogRegistry.INSTANCE.showTagged(
					activity,
					"",
					getResources().getString(R.string.intent_error_value),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							((PopupDialog)view.getTag()).dismiss();
							finish();
						}
					}
			);
		}

		// The network path runs only when no FaqInfo came in and faq_id has text. Extras that hold
		// neither key send no request and lay out no content, leaving just the title.
		if (detailInfo == null && AppUtils.hasText(faqId)) {
			int requestCode = RequestCounter.INSTANCE.getNumber() + 4000000;
			HttpRequest request = new HttpRequest();
			request.method = "GET";
			ServerConfig config = ServerConfig.INSTANCE;
			request.setUrl(config.getString("api_host").concat(config.getString("api_list_faq")));
			request.addAllParams(ApiRequests.buildCommonPairs(activity));
			request.addParam("faq_id", faqId);
			request.addParam("ul", "ko");
			getNetManager().enqueue(
					requestCode,
					request,
					new FaqDetailCallback(this),
					true);
		} else if (detailInfo != null) {
			setLayout();
		}

		setTitle(getResources().getString(R.string.faq_act_title));
		setToken(true);
	}

	/**
	 * 웹뷰 사용하는 권한 처리
	 */
	@Override
	public final void onRequestPermissionsResult(
			int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (webView != null) {
			webView.onStoragePermissionResult(requestCode, grantResults);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		AppUtils.reloadWebViewIfNeeded(activity, webView);
	}

	/**
	 * Requires detailInfo to be non-null. It shows the title, hides the info line and the scroll
	 * view, and renders the contents HTML in the web view instead.
	 */
	public final void setLayout() {
		((TextView)findViewById(R.id.tview_detail_title)).setText(detailInfo.title);
		((TextView)findViewById(R.id.tview_detail_info)).setVisibility(View.GONE);

		scrollView = findViewById(R.id.sview_detail_contents);
		TextView content = findViewById(R.id.tview_detail_contents);
		webView = findViewById(R.id.wview_contents);

		AppUtils.setupWebView(activity, webView, null);
		// This client is set after setupWebView, so it replaces any client that call may have
		// installed.
		webViewClient = new AppWebViewClient(activity);
		webViewClient.clearHistoryPending = true;
		webViewClient.loadingEnabled = true;
		webView.setWebViewClient(webViewClient);
		webView.setVisibility(View.VISIBLE);

		String contentText = detailInfo.contents;
		webView.loadUrl("about:blank");
		webViewClient.clearHistoryPending = true;
		AppUtils.loadHtmlContent(webView, "", contentText);
		scrollView.setVisibility(View.GONE);
	}
}
