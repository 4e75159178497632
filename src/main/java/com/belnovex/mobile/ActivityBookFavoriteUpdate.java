/*
 * Shows the favorited books with updates ("subscribe") page by page, using the same request-reuse
 * pattern as the explanation list. onCreate builds the request from ApiRequests and enqueues the
 * first page, the scroll listener advances the page, and OnNetDataComplete replaces or appends
 * rows. onResume drops rows whose book code is marked not-favorite in the local favorite JSON
 * pref. An AwardEvent received through EventBus marks the matching row as voted. hideProgress
 * clears loading and removes a progress popup whose id is kept in prefs.
 */
package com.belnovex.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FavoriteAdapter;
import app.base.BaseActivity;
import event.AwardEvent;
import app.ui.handlers.FavoriteUpdateItemClickListener;
import app.model.Book2;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.PopupQueue;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//찜한 작품 갱신 목록
public class ActivityBookFavoriteUpdate extends BaseActivity implements ResponseListener
{
	public ActivityBookFavoriteUpdate activity;

	public int			requestId;
	public HttpRequest	request;

	public boolean loading = false;
	public int totalPages = 0;
	public int currentPage = 0;
	/**
	 * Set only by the scroll listener, so OnNetDataComplete knows whether a failure should roll
	 * the page back.
	 */
	private boolean pageAdvanced = false;

	public RecyclerView		recyclerView;
	public FavoriteAdapter		adapter;

	public TextView emptyView;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookfavoriteupdate);

		activity = this;

		requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
		request = ApiRequests.getFavoriteBookList(this, "subscribe");
		setToken(Boolean.TRUE);

		emptyView = (TextView) findViewById(R.id.tview_favorite_subscribe_list);
		recyclerView = findViewById(R.id.review_contents);
		recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
		recyclerView.addOnScrollListener(scrollListener);
		adapter = new FavoriteAdapter(activity, this, LoaderManager.getInstance(this), new ArrayList<Book2>());
		adapter.itemClickListener = new FavoriteUpdateItemClickListener(this);
		recyclerView.setAdapter(adapter);

		// loading is set before the first enqueue so the scroll listener cannot issue a second
		// request for the same page.
		if ( !loading ) {
			loading = true;
			getNetManager().enqueue(requestId, request, this, true);
		}

		setTitle(getResources().getString(R.string.favorite_subscribe_list_title));
		// Paired with EventBus.getDefault().unregister(this) in onDestroy. Keep the two together.
		EventBus.getDefault().register(this);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// Removes rows whose stored value does not parse as true; Boolean.parseBoolean accepts
		// only "true", ignoring case. With {"B1":"false","B2":"true"}, row B1 goes, B2 stays, and
		// books absent from the JSON stay.
		if (PrefsHelper.getJsonLength(activity, "str_user_local_reg_favorite") > 0) {
			if (adapter != null) {
				ArrayList<Integer> removeList = new ArrayList<>();
				for (int i = 0; i < adapter.getItemCount(); i++) {
					Book2 book = (Book2) adapter.getItem(i);
					if (PrefsHelper.getJsonLength(activity, "str_user_local_reg_favorite") > 0
							&& PrefsHelper.hasJsonKey(activity, "str_user_local_reg_favorite", book.bookCode)
							&& !Boolean.parseBoolean(PrefsHelper.getJsonString(activity, "str_user_local_reg_favorite", book.bookCode))) {
						removeList.add(i);
					}
				}

				// Indexes are removed from the last one back, so earlier removals do not shift
				// later indexes. With [1,4], index 4 goes first and then 1.
				for (int i = removeList.size() - 1; i >= 0; i--) {
					adapter.removeItem(removeList.get(i));
				}
			}

			if (adapter.getItemCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void OnNetDataComplete(HttpResponse2 rsp)
	{
		final boolean advanced = pageAdvanced;
		pageAdvanced = false;
		// On failure an advanced page is stepped back by one and the progress state cleared.
		if (!ResponseHandler2.handleResponse(rsp, true, true)) {
			if (advanced) {
				currentPage = request.addToPage(-1);
			}
			hideProgress();
			return;
		}
		else {
			try {
				JSONObject o = new JSONObject(rsp.body);
				if (o.has("books")) {
					ArrayList<Book2> items = new ArrayList();
					o.getInt("status");
					int totalCount = o.getInt("total_cnt");
					int page = o.getInt("page");
					int offset = o.getInt("offset");
					AppUtils.optStringSafe("server_date", o);
					// server_date is stored only when the reply came from the "api" source and the
					// value has text.
					if (rsp.source.equals("api") && AppUtils.hasText(AppUtils.optStringSafe("server_date", o))) {
						PrefsHelper.putString(activity, "bool_app_info_server_date", AppUtils.optStringSafe("server_date", o));
					}

					this.currentPage = page;
					// For example, 30 books at 10 per page gives 3 pages.
					this.totalPages = (int)Math.ceil((double)totalCount / (double)offset);
					JSONArray oList = o.getJSONArray("books");
					// An empty books array shows the empty view on any page and returns early, and
					// finally still runs hideProgress.
					if (oList.length() <= 0) {
						this.emptyView.setVisibility(View.VISIBLE);
						return;
					}

					this.emptyView.setVisibility(View.GONE);

					for(int i = 0; i < oList.length(); ++i) {
						JSONObject oItem = oList.getJSONObject(i);
						Book2 item = Book2.fromJson(oItem);
						items.add(item);
					}

					if (this.adapter != null) {
						// Page 1 or lower replaces the adapter's list. Later pages go through
						// addData.
						if (page <= 1) {
							this.adapter.items = items;
							this.adapter.notifyDataSetChanged();
						} else {
							this.adapter.addData(items);
						}

						this.adapter.getItemCount();
					}
				} else {
					// A reply without "books" only clears progress, and finally does the same
					// again.
					hideProgress();
				}
			} catch (JSONException e) {
				AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
			} finally {
				hideProgress();
			}

		}
	}

	@Subscribe
	public void onAwardResult(AwardEvent event) {
		if (adapter != null) {
			for (int i = 0; i < adapter.items.size(); i++) {
				Book2 b = adapter.items.get(i);
				if (b.bookCode.equals(event.bookCode)) {
					b.isVoted = "true";
					adapter.notifyItemChanged(i);
					break;
				}
			}
		}
	}

	public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Same ordering as in the explanation list: addToPage(1) is called only after the
			// bottom, idle and page checks pass.
			if (!ActivityBookFavoriteUpdate.this.recyclerView.canScrollVertically(1) && !ActivityBookFavoriteUpdate.this.loading && ActivityBookFavoriteUpdate.this.totalPages >= ActivityBookFavoriteUpdate.this.currentPage + 1 && (ActivityBookFavoriteUpdate.this.currentPage = ActivityBookFavoriteUpdate.this.request.addToPage(1)) > 0 && !ActivityBookFavoriteUpdate.this.loading) {
				// loading and pageAdvanced are set before the enqueue, so a failed reply rolls the
				// page back and no other scroll enqueues meanwhile.
				ActivityBookFavoriteUpdate.this.loading = true;
				ActivityBookFavoriteUpdate.this.pageAdvanced = true;
				ActivityBookFavoriteUpdate.this.getNetManager().enqueue(ActivityBookFavoriteUpdate.this.requestId, ActivityBookFavoriteUpdate.this.request, ActivityBookFavoriteUpdate.this, true);
			}

		}
	};

	public final void hideProgress() {
		if (this.loading) {
			this.loading = false;
		}

		// The popup is removed only while the queue reports a dialog showing and the stored id is
		// positive. The id is then reset to 0 so the same popup is not removed twice.
		if (PopupQueue.INSTANCE.isDialogShowing()) {
			int loader_id = PrefsHelper.getInt(activity, "int_set_tab_list_type_progress_loader_id");
			if (loader_id > 0) {
				PopupQueue.INSTANCE.removeId(loader_id);
				PrefsHelper.putInt(activity, 0, "int_set_tab_list_type_progress_loader_id");
			}
		}

	}
}
