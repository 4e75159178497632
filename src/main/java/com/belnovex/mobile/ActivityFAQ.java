/*
 * Shows a paged FAQ list split into six category tabs, loading each page from the FAQ list
 * endpoint. loadCategory builds a fresh GET request for page 1 and highlights the chosen tab. The
 * scroll listener moves that same request to the next page when the list reaches its bottom.
 * OnNetDataComplete parses each reply and either replaces or appends the adapter items. The
 * loading flag allows one request in flight at a time, so tab clicks and paging are ignored until
 * a reply clears it, and pageAdvanced lets a failed page request undo its page step.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.FaqAdapter;
import app.prefs.ApiRequests;
import app.prefs.ServerConfig;
import app.base.BaseActivity;
import app.ui.handlers.FaqBanbanmuClickListener;
import app.ui.handlers.FaqBestTabClickListener;
import app.ui.handlers.FaqItemClickListener;
import app.ui.handlers.FaqBelnovexTabClickListener;
import app.ui.handlers.FaqMobileClickListener;
import app.ui.handlers.FaqPaymentTabClickListener;
import app.ui.handlers.FaqRefreshListener;
import app.ui.handlers.FaqSystemTabClickListener;
import app.model.FaqInfo;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseListener;
import app.net.ResponseHandler2;
import app.request.RequestParams;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own list replies through OnNetDataComplete, because every enqueue passes this
 * activity as the listener.
 */
public class ActivityFAQ extends BaseActivity implements ResponseListener {

	/**
	 * initialPage + 1 is the first page number, so replies for page 1 or lower replace the list
	 * instead of appending to it.
	 */
	public static final int initialPage = 0;
	/**
	 * Set once in onCreate from the shared RequestCounter plus a fixed offset, and reused for
	 * every list request this screen enqueues.
	 */
	public int requestCode;

	/**
	 * True from requestList until the reply is handled; loadCategory, requestList and the scroll
	 * listener all do nothing while it is set.
	 */
	public boolean loading = false;
	/**
	 * Derived from each reply as ceil(total_cnt / offset). It stays 0 until the first reply, and
	 * together with currentPage 0 that keeps the scroll listener from paging early.
	 */
	public int totalPages = 0;
	public int currentPage = 0;
	/**
	 * Set only by the scroll listener before it requests a further page, and consumed by the next
	 * reply so that a failure can step the page back.
	 */
	private boolean pageAdvanced = false;

	public ActivityFAQ activity;

	/**
	 * Category sent to the server; any value other than the five named tab categories highlights
	 * the first tab.
	 */
	public String category = "best";

	public RelativeLayout subTab1;
	public RelativeLayout subTab2;
	public RelativeLayout subTab3;
	public RelativeLayout subTab4;
	public RelativeLayout subTab5;
	public RelativeLayout subTab6;

	public TextView subTabTitle1;
	public TextView subTabTitle2;
	public TextView subTabTitle3;
	public TextView subTabTitle4;
	public TextView subTabTitle5;
	public TextView subTabTitle6;

	public SwipeRefreshLayout refreshLayout;
	public RecyclerView reviewList;
	public final FaqScrollListener scrollListener = new FaqScrollListener();
	public FaqAdapter faqAdapter;
	public TextView emptyView;

	/**
	 * Request reused across pages: loadCategory replaces it, and the scroll listener changes its
	 * page in place through addToPage.
	 */
	public HttpRequest listRequest;

	public final void setLoading(boolean enable) {
		if (enable) {
			loading = true;
		} else {
			if (loading) {
				loading = false;
			}
		}
	}

	/**
	 * Enqueues listRequest with this activity as the listener and passes force on unchanged. A
	 * call made while a reply is pending is dropped, not queued.
	 */
	public final void requestList(boolean force) {
		if (!loading) {
			setLoading(true);
			getNetManager().enqueue(requestCode, listRequest, this, force);
		}
	}

	/**
	 * A tab switch made while a request is pending is ignored, including the tab highlight.
	 * Otherwise paging resets to 0 and a new request for page 1, with 25 items per page, replaces
	 * listRequest before it is sent.
	 */
	public final void loadCategory(String category) {
		if (!loading) {
			this.category = category;
			totalPages = 0;
			currentPage = 0;
			HttpRequest request = new HttpRequest();
			request.method = "GET";
			ServerConfig config = ServerConfig.INSTANCE;
			request.setUrl(config.getString("api_host").concat(config.getString("api_list_faq")));
			request.addAllParams(ApiRequests.buildCommonPairs(activity));
			RequestParams.addPagedParam(request, "category", category, 1, "page");
			request.addParam("offset", "25");
			request.addParam("ul", "ko");
			listRequest = request;
			requestList(true);
			// All six tabs are first reset to the plain background and main text color, so only
			// the tab matching the category ends up with the point color.
			subTab1.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
			subTab2.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
			subTab3.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
			subTab4.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
			subTab5.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
			subTab6.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);

			subTabTitle1.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_main));
			subTabTitle2.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_main));
			subTabTitle3.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_main));
			subTabTitle4.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_main));
			subTabTitle5.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_main));
			subTabTitle6.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_main));
			if (this.category.equals("belnovex")) {
				subTab2.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
				subTabTitle2.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_point));
			} else if (this.category.equals("payment")) {
				subTab3.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
				subTabTitle3.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_point));
			} else if (this.category.equals("system")) {
				subTab4.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
				subTabTitle4.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_point));
			} else if (this.category.equals("mobile")) {
				subTab5.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
				subTabTitle5.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_point));
			} else if (this.category.equals("banbanmu")) {
				subTab6.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
				subTabTitle6.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_point));
			} else {
				// Reached for best and for any unknown category, so tab 1 is the fallback
				// highlight.
				subTab1.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
				subTabTitle1.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_point));
			}
		}
	}

	@Override
	public final void OnNetDataComplete(HttpResponse2 result) {
		// pageAdvanced is read and cleared before anything else, so it applies only to this reply
		// and the next request starts clean.
		final boolean advanced = pageAdvanced;
		pageAdvanced = false;
		if (ResponseHandler2.handleResponse(result, true, true)) {
			JSONObject body;
			try {
				body = new JSONObject(result.body);
				this.currentPage = body.getInt("page");
				// Example: total_cnt 51 with offset 25 gives ceil(2.04) = 3 pages, while total_cnt
				// 50 gives exactly 2.
				this.totalPages = (int) Math.ceil(body.getInt("total_cnt") / (double) body.getInt("offset"));

				ArrayList<FaqInfo> faqList = new ArrayList<>();
				JSONArray array = body.getJSONArray("faq");

				for (int i = 0; i < array.length(); i++) {
					faqList.add(FaqInfo.fromJson(array.getJSONObject(i)));
				}


				// An empty array clears the adapter items on the first page, otherwise it leaves them
				// as they were. emptyView shows only while the list is empty.
				if (array.length() > 0) {
					emptyView.setVisibility(View.GONE);
					if (this.faqAdapter != null) {
						// Page 1 or lower replaces the items and scrolls to the top once the list
						// has taken the new data; later pages are appended.
						if (this.currentPage <= initialPage + 1) {
							faqAdapter.items = faqList;
							faqAdapter.notifyDataSetChanged();
							reviewList.post(new Runnable() {
								@Override
								public void run() {
									if (reviewList.getAdapter().getItemCount() > 0) {
										reviewList.smoothScrollToPosition(0);
									}
								}
							});
						} else {
							// Appending notifies only the new range: with 25 items shown and 10
							// received, positions 25 to 34 are inserted.
							int oldItemCount = faqAdapter.items.size();
							faqAdapter.items.addAll(faqList);
							faqAdapter.notifyItemRangeInserted(oldItemCount, faqList.size());
						}
					}
				} else {
					if (this.faqAdapter != null && this.currentPage <= initialPage + 1) {
						faqAdapter.items = faqList;
						faqAdapter.notifyDataSetChanged();
					}
					if (this.faqAdapter == null || faqAdapter.getItemCount() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				// A malformed body shows the API error dialog. Page values already read before the
				// failure stay set, and the items are left unchanged.
				AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
			} finally {
				// Runs after both a successful parse and a parse failure, so loading is cleared
				// and the pull-to-refresh spinner stops either way.
				setLoading(false);
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
			}
		} else {
			if (advanced) {
				// Only a failed scroll-triggered request moves the page back by one, so the next
				// scroll to the bottom asks for the same page again. A failed first-page request
				// leaves the page as it is.
				currentPage = listRequest.addToPage(-1);
			}
			setLoading(false);
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);

		activity = this;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			if (bundle.containsKey("category_faq")) {
				category = bundle.getString("category_faq");
			} else {
				category = "best";
			}
		} else {
			category = "best";
		}

		requestCode = RequestCounter.INSTANCE.getNumber() + 1000000;


		// Views are bound before loadCategory runs, because it recolors the tabs and its reply
		// uses emptyView, reviewList and refreshLayout.
		subTab1 = findViewById(R.id.rlayout_sub_tab_1);
		subTab1.setOnClickListener(new FaqBestTabClickListener(this));

		subTab2 = findViewById(R.id.rlayout_sub_tab_2);
		subTab2.setOnClickListener(new FaqBelnovexTabClickListener(this));

		subTab3 = findViewById(R.id.rlayout_sub_tab_3);
		subTab3.setOnClickListener(new FaqPaymentTabClickListener(this));

		subTab4 = findViewById(R.id.rlayout_sub_tab_4);
		subTab4.setOnClickListener(new FaqSystemTabClickListener(this));

		subTab5 = findViewById(R.id.rlayout_sub_tab_5);
		subTab5.setOnClickListener(new FaqMobileClickListener(this));

		subTab6 = findViewById(R.id.rlayout_sub_tab_6);
		subTab6.setOnClickListener(new FaqBanbanmuClickListener(this));

		subTabTitle1 = findViewById(R.id.tview_sub_tab_title_1);
		subTabTitle2 = findViewById(R.id.tview_sub_tab_title_2);
		subTabTitle3 = findViewById(R.id.tview_sub_tab_title_3);
		subTabTitle4 = findViewById(R.id.tview_sub_tab_title_4);
		subTabTitle5 = findViewById(R.id.tview_sub_tab_title_5);
		subTabTitle6 = findViewById(R.id.tview_sub_tab_title_6);

		refreshLayout = findViewById(R.id.faq_srlayout_refresh);
		refreshLayout.setOnRefreshListener(new FaqRefreshListener(this));

		reviewList = findViewById(R.id.faq_review_contents);
		reviewList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
		reviewList.addOnScrollListener(scrollListener);

		// The adapter starts empty and is attached before the first request, so the first reply's
		// replace path has an adapter to fill.
		faqAdapter = new FaqAdapter(new ArrayList<FaqInfo>());
		reviewList.setAdapter(faqAdapter);
		faqAdapter.listener = new FaqItemClickListener(this);

		emptyView = findViewById(R.id.tview_faq_contents_none);

		// Sends the first request for the category read from the category_faq extra, or for best
		// when that extra is absent.
		loadCategory(category);

		setTitle(this.getResources().getString(R.string.faq_act_title));
		setToken(true);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	private final class FaqScrollListener extends RecyclerView.OnScrollListener {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Acts when the list can no longer scroll down and no request is pending. Example: on
			// page 2 of 3, 3 >= 3 asks for page 3; on page 3, 3 >= 4 stops; before any reply, 0 >=
			// 1 stops.
			if (!reviewList.canScrollVertically(1) && !loading) {
				if (totalPages >= currentPage + 1) {
					currentPage = listRequest.addToPage(1);
					// addToPage returns the new page number. A request is sent only for a positive
					// page, and currentPage takes that value at once, before the reply arrives.
					if (currentPage > 0) {
						pageAdvanced = true;
						requestList(true);
					}
				}
			}
		}
	}
}
