/*
 * Lists a book's explanation entries page by page. onCreate reads the book code, subject, chapter
 * count and preselected chapter from the extras. It builds one reusable GET request of 25 items
 * per page and sets up the chapter spinner, list and notice view, but sends no request itself. The
 * scroll listener moves the page held by _request forward and calls loadNextPage, which enqueues
 * that same request under _requestId. OnNetDataComplete parses the reply, replaces or appends rows
 * and clears _loading, and _pageAdvanced lets a failed reply step the page back.
 */
package com.belnovex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BookExplainAdapter;
import app.base.BaseActivity;
import app.ui.handlers.BookExplainItemClickListener;
import app.ui.handlers.BookExplainSpinnerListener;
import app.model.BookExplainInfo;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.request.RequestParams;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookExplainList extends BaseActivity implements ResponseListener {
	public ActivityBookExplainList activity;

	public HttpRequest _request;
	/**
	 * Built from the shared counter plus 1000000 and reused for every page request.
	 */
	public int			_requestId;
	public boolean		_loading = false;

	public RecyclerView	_recyclerView;
	public BookExplainAdapter	_adapter;

	public String	_bookCode = "";
	public String	_bookSubject = "";
	public int		_chapterCount = 0;
	public int		_chapterSortNo = 0;
	/**
	 * Derived from total_cnt and offset in each reply. The scroll listener compares it with
	 * _currentPage + 1 before advancing.
	 */
	public int		_totalPages = 0;
	public int		_currentPage = 0;
	/**
	 * True only between a scroll-triggered page advance and the reply to that request.
	 */
	private boolean	_pageAdvanced = false;

	public Spinner _chapterSpinner;

	public TextView _noticeView;

	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookexplainlist);

		activity = this;

		setTitle(getResources().getString(R.string.bookexplainlist_title_act));
		setToken(Boolean.TRUE);

		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			if (  extras.containsKey("book_code") ) {
				_bookCode = extras.getString("book_code");
			}
			if (  extras.containsKey("book_chapter_cid") ) {
				extras.getString("book_chapter_cid");
			}
			if (  extras.containsKey("book_subject") ) {
				_bookSubject = extras.getString("book_subject");
			}
			if (  extras.containsKey("book_chapter_count") ) {
				_chapterCount = extras.getInt("book_chapter_count");
			}
			if (  extras.containsKey("book_chapter_sortno") ) {
				_chapterSortNo = extras.getInt("book_chapter_sortno");
			}
		} else {
			// Unlike the detail screen, onCreate carries on after this dialog with the defaults:
			// an empty book code and zero chapters.
			DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.intent_error_value), new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					((PopupDialog) view.getTag()).dismiss();
					finish();
				}
			});
		}

		_requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		ServerConfig serverConfig = ServerConfig.INSTANCE;
		// The URL is the configured host value followed by the explanation-list path value.
		request.setUrl(serverConfig.getValue("api_host").concat(serverConfig.getValue("api_book_explain_list")));
		request.addAllParams(ApiRequests.buildCommonPairs(activity));
		request.addParam("book_code", _bookCode);
		// Adds an empty "cid" and a page parameter starting at 1. The page value that addToPage
		// returns later is what _currentPage tracks.
		RequestParams.addPagedParam(request, "cid", "", 1, "page");
		request.addParam("offset", "25");
		request.addParam("ul", "ko");
		_request = request;

		_chapterSpinner = (Spinner) findViewById(R.id.spinner_book_chapter_select);
		_chapterSpinner.setOnItemSelectedListener(new BookExplainSpinnerListener(this));
		// Index 0 is the "all" label and the chapters follow in descending order. With
		// _chapterCount 3 the items are [all, "3", "2", "1"], since loop 3 lands at index 1.
		String[] spinnerItems = new String[_chapterCount+1];
		spinnerItems[0] = getResources().getString(R.string.bookexplainlist_select_all);
		if ( _chapterCount > 0 ) {
			for ( int loop = _chapterCount; loop > 0; loop-- ) {
				spinnerItems[_chapterCount+1-loop] = Integer.toString(loop);
			}
		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_gravity_center, spinnerItems);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_chapterSpinner.setAdapter(spinnerAdapter);
		// Preselects the requested chapter by its text. For example, "2" sits at index 2 when the
		// count is 3. The value is then reset to 0 so the preselection happens only once.
		if ( _chapterSortNo > 0 ) {
			_chapterSpinner.setSelection(spinnerAdapter.getPosition(Integer.toString(_chapterSortNo)));
			_chapterSortNo = 0;
		}

		_recyclerView = (RecyclerView) findViewById(R.id.review_book_explain_list);
		_recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
		_recyclerView.addOnScrollListener(_scrollListener);

		_adapter = new BookExplainAdapter(activity, new ArrayList<BookExplainInfo>());
		_recyclerView.setAdapter(_adapter);
		_adapter.listener = new BookExplainItemClickListener(this);

		_noticeView = (TextView) findViewById(R.id.tview_book_explain_notice);

	}

	public final void loadNextPage() {
		if ( !_loading ) {
			setLoading(true);

			getNetManager().enqueue(_requestId, _request, this, true);
		}
	}

	/**
	 * Only toggles _loading, the guard that keeps loadNextPage and the scroll listener from
	 * enqueuing a second request while one is pending.
	 */
	public final void setLoading(final boolean bShowProgress) {
		if ( bShowProgress ) {
			if ( !_loading ) {
				_loading = true;
			}
		} else {
			if ( _loading ) {
				_loading = false;
			}
		}
	}

	public final RecyclerView.OnScrollListener _scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// The assignment comes last, so _request.addToPage(1) runs only when the list is at the
			// bottom, idle and pages remain. A result of 0 or less sends nothing.
			if (!_recyclerView.canScrollVertically(1) && !_loading &&
					(_totalPages >= (_currentPage+1)) && ((_currentPage = _request.addToPage(1)) > 0) ) {
				_pageAdvanced = true;
				loadNextPage();
			}
		}
	};

	@Override
	public final void OnNetDataComplete(final HttpResponse2 rsp) {
		// The flag is read and cleared before any handling, so the next scroll starts clean
		// whatever the outcome.
		final boolean advanced = _pageAdvanced;
		_pageAdvanced = false;
		if ( !ResponseHandler2.handleResponse(rsp, true, true) ) {
			if ( advanced ) {
				// A failed reply to an advanced page moves the request's page back by one, so the
				// same page is asked for again on the next scroll.
				_currentPage = _request.addToPage(-1);
			}
			setLoading(false);
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(rsp.body);
			_currentPage = jsonObject.getInt("page");
			// For example, total_cnt 51 with offset 25 gives 2.04, which rounds up to 3 pages.
			_totalPages = (int) Math.ceil(((double)jsonObject.getInt("total_cnt")/(double)jsonObject.getInt("offset")));

			ArrayList<BookExplainInfo> items = new ArrayList<>();

			JSONArray jsonArray = jsonObject.getJSONArray("data");

			// An empty first page clears the list and shows the notice. An empty later page leaves
			// the rows already shown in place.
			if ( jsonArray.length() <= 0 ) {
				if ( _adapter != null && _currentPage <= 1 ) {
					_adapter.items = items;
					_adapter.notifyDataSetChanged();
				}
				if ( _adapter == null || _adapter.getItemCount() == 0 ) {
					_noticeView.setVisibility(View.VISIBLE);
				}
			} else {
				_noticeView.setVisibility(View.GONE);
				for ( int loop = 0; loop < jsonArray.length(); loop++ ) {
					items.add(BookExplainInfo.fromJson(jsonArray.getJSONObject(loop)));
				}

				if ( _adapter != null ) {
					// Page 1 replaces the rows. Later pages are appended and announced from the
					// old size, so 25 existing rows plus 25 new ones insert at position 25 with a
					// count of 25.
					if ( _currentPage <= 1 ) {
						_adapter.items = items;
						_adapter.notifyDataSetChanged();
					} else {
						int curSize = _adapter.items.size();
						_adapter.items.addAll(items);
						_adapter.notifyItemRangeInserted(curSize, items.size());
					}
				}
			}
		} catch (JSONException e) {
			// On a parse error a dialog is shown, and finally clears _loading on every path that
			// gets past the response check.
			AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
		} finally {
			setLoading(false);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

}
