/*
 * Shows a book's poll list as a paged RecyclerView that loads more pages when the user scrolls to
 * the bottom. onCreate reads the book code, builds one reusable request and fetches the first
 * page. PollScrollListener advances that request's page and calls loadNextPage, which enqueues it
 * unless a load is already in flight. OnNetDataComplete parses the page, replaces the adapter's
 * rows for page 1 or appends them for later pages, and updates totalPages. The loading flag blocks
 * overlapping requests, and pageAdvanced lets a failed page load step the request's page back.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PollInfoAdapter;
import app.base.BaseActivity;
import app.model.PollInfo;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.ui.handlers.PollListItemClickListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookPollList extends BaseActivity implements ResponseListener {

    /**
     * One request object serves every page; its page number is moved with addToPage instead of
     * building a new request.
     */
    public HttpRequest request;

    /**
     * True from enqueue until the response is handled; loadNextPage and the scroll listener both
     * return early while it is set.
     */
    public boolean loading = false;

    /**
     * Both fields start at 0, so the scroll check totalPages < currentPage + 1 (0 < 1) blocks
     * scroll loads until the first response sets them.
     */
    public int totalPages = 0;
    public int currentPage = 0;
    public int requestCode;

    /**
     * Set only when the scroll listener advanced the request's page, so rollbackPage undoes only
     * that step; the first load from onCreate never sets it.
     */
    private boolean pageAdvanced = false;

    /**
     * Steps the request back one page after a failed load, so the next scroll retries the same
     * page instead of skipping it. The flag is cleared either way, so a second call does nothing.
     */
    private void rollbackPage() {
        if(pageAdvanced)
            currentPage = request.addToPage(-1);
        pageAdvanced = false;
    }

    public ActivityBookPollList activity;

    public String bookCode;

    public RecyclerView pollList;
    public PollInfoAdapter adapter;

    public TextView noticeView;

    /**
     * The net effect is loading = isLoading.
     */
    public final void setLoading(boolean isLoading) {

        if(isLoading) {
            loading = true;
        }

        else if(loading) {
            loading = false;
        }
    }

    /**
     * Callers must move the request's page first; this method only enqueues whatever page the
     * request currently holds, and drops the call while a load is running.
     */
    public final void loadNextPage() {

        if(loading)
            return;

        setLoading(true);

        getNetManager().enqueue(requestCode, request, this, true);
    }

    // Loads the next page once the list is scrolled to the bottom
    class PollScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);

            // canScrollVertically(1) is false once the list cannot scroll further down: at the
            // bottom, or when all rows fit on screen.
            if(!pollList.canScrollVertically(1)){

                if(loading)
                    return;

                // Stops at the last page. Example: with totalPages 3, currentPage 2 passes (3 < 3
                // is false) and loads page 3; at currentPage 3 the check 3 < 4 returns.
                if(totalPages < currentPage + 1)
                    return;

                // The value returned by addToPage becomes currentPage; only a positive result
                // starts a load and marks the page as advanced for rollback.
                currentPage = request.addToPage(1);

                if(currentPage > 0) {
                    pageAdvanced = true;
                    loadNextPage();
                }
            }
        }
    }

    public final PollScrollListener scrollListener = new PollScrollListener();

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookpoll);

        this.setTitle(getResources().getString(R.string.polllist_title_act));

        activity = this;

        // Missing extras show an error dialog whose button closes the activity, but setup below
        // still runs with bookCode null.
        Bundle b = getIntent().getExtras();

        if (b != null) {

            if (b.containsKey("book_code"))
                bookCode = b.getString("book_code");

        } else {

            DialogRegistry.INSTANCE
                    .showTagged(activity, "",
                            getResources().getString(R.string.intent_error_value), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((PopupDialog) v.getTag()).dismiss();
                            finish();
                        }

                    });
        }

        // Request code passed to every enqueue call from this activity, taken from the shared
        // counter once per creation.
        requestCode = RequestCounter.INSTANCE.getNumber() + 1000000;

        request = ApiRequests.getBookPollList(activity, bookCode, "", "25");

        pollList = (RecyclerView) findViewById(R.id.review_poll_list);
        pollList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
        pollList.addOnScrollListener(scrollListener);

        LoaderManager.getInstance(this);

        adapter = new PollInfoAdapter(activity, new ArrayList<>());
        pollList.setAdapter(adapter);
        adapter.listener = new PollListItemClickListener(this);

        noticeView = (TextView) findViewById(R.id.tview_poll_notice);

        // First page load; it does not set pageAdvanced, so a failure here leaves the request's
        // page unchanged.
        loadNextPage();

        setToken(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Only the stored bookCode changes here; the existing request and list are not rebuilt or
        // reloaded.
        Bundle b = intent.getExtras();

        if (b != null) {

            if (b.containsKey("book_code"))
                bookCode = b.getString("book_code");

        } else {

            DialogRegistry.INSTANCE
                    .showTagged(activity, "",
                            getResources().getString(R.string.intent_error_value),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ((PopupDialog) v.getTag()).dismiss();
                                    finish();
                                }

                            });
        }

    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {

        // On a failed response the advanced page is stepped back and loading is cleared, so the
        // next scroll can retry.
        if (ResponseHandler2.handleResponse(response, true, true)) {

            try {

                JSONObject o = new JSONObject(response.body);

                currentPage = o.getInt("page");
                // Page count is total items divided by page size, rounded up: total_cnt 60 with
                // offset 25 gives 2.4, so 3 pages. Because the division is in doubles, an offset
                // of 0 gives Infinity, which the int cast turns into Integer.MAX_VALUE.
                totalPages = (int) Math.ceil((double) o.getInt("total_cnt") / (double) o.getInt("offset"));

                ArrayList<PollInfo> items = new ArrayList<PollInfo>();

                JSONArray j = o.getJSONArray("poll");

                // An empty page leaves the rows already shown in place. The notice shows only
                // while the list is empty.
                if(j.length() <= 0) {

                    if(adapter == null || adapter.getItemCount() == 0)
                        noticeView.setVisibility(View.VISIBLE);

                } else {

                    noticeView.setVisibility(View.GONE);

                    for (int i = 0; i < j.length(); i++) {
                        items.add(PollInfo.fromJson(j.getJSONObject(i)));
                    }

                    if (adapter != null) {

                        // Page 1, or a page value of 0 or below, replaces the rows, so reloading
                        // from the start does not duplicate them; later pages append.
                        if(currentPage <= 1){

                            adapter.items = items;
                            adapter.notifyDataSetChanged();

                        } else {

                            // Appends after the existing rows: with 25 shown and 25 new, rows 25
                            // through 49 are announced as inserted.
                            int startIndex = adapter.items.size();
                            adapter.items.addAll(items);
                            adapter.notifyItemRangeInserted(startIndex, items.size());

                        }
                    }
                }

            } catch (JSONException e) {
                // Any missing key or malformed JSON lands here. rollbackPage runs before the
                // finally block clears pageAdvanced, so it still sees the advanced page and can
                // step it back.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
                rollbackPage();
            } finally {
                // Runs after both success and parse failure, so the next scroll can start a new
                // load.
                pageAdvanced = false;
                setLoading(false);
            }

        } else {
            rollbackPage();
            setLoading(false);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
