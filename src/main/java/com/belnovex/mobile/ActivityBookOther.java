/*
 * Lists the other books linked to an origin book code, loading pages from the server into a
 * RecyclerView. onCreate builds one HttpRequest and sends the first page. The scroll listener
 * moves that same request to the next page with addToPage and sends it again when the list reaches
 * its bottom. OnNetDataComplete parses each reply, replaces the rows for page 1 or appends them
 * for later pages, and recomputes totalPages. The shared loading flag keeps at most one list
 * request in flight.
 */
package com.belnovex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BasicListAdapter;
import app.base.BaseActivity;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;

import app.popup.DialogRegistry;
import app.popup.PopupDialog;

import java.util.ArrayList;

import app.ui.handlers.BookItemClickListener;
import app.ui.handlers.BookOtherPositionListener;
import app.ui.handlers.BookOtherTouchListener;

import app.model.Book2;

import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

public class ActivityBookOther extends BaseActivity implements ResponseListener {
    public ActivityBookOther activity;
    public int requestId;
    public HttpRequest request;
    public RecyclerView recyclerView;
    public BasicListAdapter adapter;
    public LinearLayout noticeLayout;
    /**
     * True from an enqueue until OnNetDataComplete finishes; both places that enqueue check it
     * first.
     */
    public boolean loading = false;
    /**
     * Derived from each reply. It stays 0 until the first reply, so the test totalPages >=
     * currentPage + 1 fails and scrolling sends nothing before then.
     */
    public int totalPages = 0;
    public int currentPage = 0;
    /**
     * Stays empty when the intent has no origin_book_code, and the request is then built with an
     * empty code.
     */
    public String originBookCode = "";
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            ((LinearLayoutManager) view.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            view.getAdapter().getItemCount();
            // Paging rule: a request goes out only while currentPage < totalPages. For example,
            // with totalPages 3 a request is sent from page 2 but not from page 3. currentPage
            // also takes the value returned by addToPage(1), which must be positive.
            ActivityBookOther other = ActivityBookOther.this;
            // Load the next page once the list can no longer scroll down and more pages remain
            if (!other.recyclerView.canScrollVertically(1) && !other.loading && other.totalPages >= other.currentPage + 1
                    && (other.currentPage = other.request.addToPage(1)) > 0 && !other.loading) {
                // The flag is raised before enqueue, so scroll events that arrive while the page
                // loads fail the loading check.
                other.setLoading(true);
                other.getNetManager().enqueue(other.requestId, other.request, other, true);
            }
        }
    };

    /**
     * The flag has only two states. The else-if leaves a flag that is already false untouched, so
     * repeated calls with false change nothing.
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
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                JSONObject object = new JSONObject(response.body);
                JSONArray jsonArray = object.getJSONArray("books");
                ArrayList<Book2> list = new ArrayList<>();
                object.getInt("status");
                int totalCount = object.getInt("total_cnt");
                int page = object.getInt("page");
                int offset = object.getInt("offset");
                // The page reported by the server overrides the value that addToPage() stored.
                currentPage = page;
                // Rounds up so a partial last page counts, with offset used as the divisor.
                // Example: total_cnt 45 with offset 20 gives 45 / 20 = 2.25, so 3 pages, and pages
                // 1 to 3 can be requested.
                totalPages = (int) Math.ceil((double) totalCount / offset);
                if (jsonArray.length() > 0) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        list.add(Book2.fromJson(jsonArray.getJSONObject(index)));
                    }
                    BasicListAdapter current = adapter;
                    if (current != null) {
                        // A first page replaces the rows and scrolls back to the top; any later
                        // page is appended below the current rows.
                        if (page <= 1) {
                            current.setData(list);
                            RecyclerView view = recyclerView;
                            if (view != null) {
                                view.smoothScrollToPosition(0);
                            }
                        } else {
                            current.addData(list);
                        }
                    }
                    this.noticeLayout.setVisibility(View.GONE);
                } else if (adapter == null || adapter.getItemCount() == 0) {
                    this.noticeLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // A malformed body shows the API error dialog, and the finally block still clears
                // loading so a later scroll can retry.
                AppUtils.showApiErrorDialog(DialogManager.context, null);
            } finally {
                setLoading(false);
            }
        } else {
            // A rejected page steps the request back with addToPage(-1), undoing the scroll
            // listener's addToPage(1), so the next scroll at the bottom asks for the same page
            // again. At page 1 nothing is stepped back.
            if (currentPage > 1) {
                currentPage = request.addToPage(-1);
            }
            setLoading(false);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookother);
        activity = this;
        setTitle(getResources().getString(R.string.bookother_title_act));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("origin_book_code")) {
                originBookCode = extras.getString("origin_book_code");
            }
        } else {
            // Without extras a dialog is shown, and the activity closes only when its button is
            // tapped; the setup below still runs with the empty book code.
            DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.intent_error_value),
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            ((PopupDialog) view.getTag()).dismiss();
                            ActivityBookOther.this.finish();
                        }
                    });
        }
        requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
        request = ApiRequests.getWriterOtherBooks(this, originBookCode);
        (recyclerView = (RecyclerView) findViewById(R.id.review_bookother_contents))
                .setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
        // Starts with an empty list so the adapter exists before the first reply, which
        // OnNetDataComplete then fills.
        adapter = new BasicListAdapter(activity, null, LoaderManager.getInstance(this), "type_search", new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.onItemClickListener = new BookItemClickListener(this);
        adapter.onScrollDoneListener = new BookOtherPositionListener(this);
        recyclerView.setOnTouchListener(new BookOtherTouchListener(this));
        noticeLayout = (LinearLayout) findViewById(R.id.llayout_bookother_notice);
        if (!loading) {
            setLoading(true);
            getNetManager().enqueue(requestId, request, this, true);
        }
        setToken(Boolean.TRUE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refresh favourite markers when favourites were registered locally
        if (PrefsHelper.getJsonLength(activity, "str_user_local_reg_favorite") > 0) {
            RecyclerView.Adapter current = adapter;
            if (current != null) {
                current.notifyDataSetChanged();
            }
        }
    }
}
