/*
 * Shows a paged list of notices: the general list, or the notices of one book when a book code is
 * passed in. onCreate builds one reusable request for page 1, and loadNotices sends it.
 * OnNetDataComplete replaces the list for page 1 and appends for later pages. The scroll listener
 * moves the request's page forward at the bottom of the list and sets pageAdvanced, so a failed
 * response can move it back. Tapping an item clears its new mark, reports general notices as read,
 * and opens ActivityNoticeDetail.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.NoticeAdapter2;
import app.adapter.OnItemClickListener;
import app.base.BaseActivity;
import app.ui.handlers.NoticeRefreshListener;
import app.model.NoticeItem;
import app.net.BackgroundRequestSender;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.request.RequestParams;
import app.prefs.PrefsHelper;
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

public class ActivityNotice extends BaseActivity implements ResponseListener {

    public HttpRequest request;
    public int requestId;

    public ActivityNotice activity;
    public TextView emptyView;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public NoticeAdapter2 adapter;

    /**
     * True from enqueue until the response arrives; while it is set, neither the scroll listener
     * nor loadNotices sends another request.
     */
    public boolean loading = false;
    /**
     * Computed from the last response and 0 until one arrives, so no scroll paging can start
     * before the first load completes.
     */
    public int totalPages = 0;
    public int page = 0;
    /**
     * Set only by the scroll listener just before it requests a page, so a failed response undoes
     * only page moves the listener made.
     */
    private boolean pageAdvanced = false;

    public String bookCode = "";
    public String board = "";

    public ActivityNotice() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        activity = this;

        Bundle bundleExtras = getIntent().getExtras();
        // Without extras, both book code and board stay empty and the general list is loaded.
        if (bundleExtras != null) {
            if (bundleExtras.containsKey("notice_book_code")) {
                bookCode = bundleExtras.getString("notice_book_code");
            } else {
                bookCode = "";
            }

            if (bundleExtras.containsKey("board")) {
                board = bundleExtras.getString("board");
            }

            if (bundleExtras.containsKey("info_scheme_host")) {
                AppUtils.hasText(bundleExtras.getString("info_scheme_host"));
            }
        } else {
            bookCode = "";
        }

        requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
        ServerConfig config = ServerConfig.INSTANCE;
        // The URL differs by case, but both requests ask for 25 notices per page in offset and
        // give addPagedParam page 1 under the key page; the book list filters by book_code and the
        // general list by board.
        if (AppUtils.isEmpty2(bookCode)) {
            HttpRequest listRequest = new HttpRequest();
            listRequest.method = "GET";
            listRequest.setUrl(config.get("api_host").concat(config.get("api_belnovex_notice_list_only")));
            listRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
            RequestParams.addPagedParam(listRequest, "board", board, 1, "page");
            listRequest.addParam("offset", "25");
            listRequest.addParam("ul", "ko");
            request = listRequest;
        } else {
            HttpRequest listRequest = new HttpRequest();
            listRequest.method = "GET";
            listRequest.setUrl(config.get("api_host").concat(config.get("api_book_notice_list")));
            listRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
            RequestParams.addPagedParam(listRequest, "book_code", bookCode, 1, "page");
            listRequest.addParam("offset", "25");
            listRequest.addParam("ul", "ko");
            request = listRequest;
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.notice_srlayout_refresh);
        refreshLayout.setOnRefreshListener(new NoticeRefreshListener(this));

        recyclerView = (RecyclerView) findViewById(R.id.notice_review_contents);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));

        adapter = new NoticeAdapter2(this.activity, new ArrayList<NoticeItem>());
        recyclerView.setAdapter(adapter);
        adapter.listener = itemClickListener;

        emptyView = (TextView) findViewById(R.id.tview_comment_contents_none);

        // The first load shows progress; the request object built above is kept and reused for
        // every later page.
        loadNotices(true);

        // Title and screen view name follow the same split as the request: book notices, general
        // notices with no board, or a board's notices.
        if (AppUtils.isEmpty2(bookCode)) {
            if (AppUtils.isEmpty2(board)) {
                setTitle(getResources().getString(R.string.notice_act_title));

                setScreenViewName("\uc804\uccb4");
            } else {
                setTitle(getResources().getString(R.string.notice_act_title_media_report));

                setScreenViewName("\uc5b8\ub860\ubcf4\ub3c4");
            }
        } else {
            setTitle(getResources().getString(R.string.notice_act_title_book));

            setScreenViewName("\uc791\ud488");
        }

        setToken(true);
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

    /**
     * A call made while loading is ignored rather than queued; progress is passed straight to
     * enqueue.
     */
    public final void loadNotices(boolean progress) {
        if (!loading) {
            setLoading(true);
            getNetManager().enqueue(requestId, request, this, progress);
        }
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        // The flag is read and cleared first, so each response, successful or not, uses up at most
        // one page move.
        final boolean advanced = pageAdvanced;
        pageAdvanced = false;
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                JSONObject object = new JSONObject(response.body);

                page = object.getInt("page");

                int totalCount = object.getInt("total_cnt");
                int offset = object.getInt("offset");

                // For example, total_cnt 53 and offset 25 give ceil(2.12) = 3 pages; an offset of
                // 0 with a positive count divides to infinity, which the int cast turns into
                // Integer.MAX_VALUE.
                totalPages = (int) Math.ceil((double) totalCount / offset);

                ArrayList<NoticeItem> items = new ArrayList<>();
                JSONArray notices = object.getJSONArray("notices");
                for (int i = 0; i < notices.length(); ++i) {
                    items.add(NoticeItem.fromJson(notices.getJSONObject(i)));
                }

                // An empty page shows the empty view and leaves the adapter's items as they were,
                // even when it is a later page.
                if (notices.length() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);

                    if (adapter != null) {
                        // Page 1 or lower replaces the list and scrolls back to the top; later
                        // pages append to the items already shown.
                        if (page <= 1) {
                            adapter.items = items;
                            adapter.notifyDataSetChanged();
                            // Posted so the scroll runs after the current pass, once the adapter
                            // change has been applied.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (recyclerView.getAdapter().getItemCount() > 0) {
                                        recyclerView.smoothScrollToPosition(0);
                                    }
                                }
                            });
                        } else {
                            adapter.items.addAll(items);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException jsonException) {
                // After a parse failure the finally block still clears loading and the refresh
                // spinner, so the list can be loaded again.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            } finally {
                setLoading(false);

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        } else {
            if (advanced) {
                // For example, if page 2 was requested by scrolling and fails, addToPage(-1) sets
                // the request back to 1, so the next scroll to the bottom asks for page 2 again.
                page = request.addToPage(-1);
            }
            setLoading(false);

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

/**
 * 아이템 클릭
 */
    public final OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int pos, View v) {
            if (pos != RecyclerView.NO_POSITION) {
                NoticeItem item = adapter.items.size() > pos && pos >= 0 ? adapter.items.get(pos) : null;

                // The new-icon flag is kept per notice id; when it is set, it is cleared and the
                // stored new-notice count is lowered by one, so each notice lowers the count once.
                String preference_key = "bool_new_icon_notice_prefix_" + item.id;
                if (PrefsHelper.getBoolean(activity, preference_key)) {
                    PrefsHelper.putBoolean(activity, preference_key, false);
                    PrefsHelper.putInt(activity, PrefsHelper.getInt(activity, "int_new_icon_notice_count") - 1, "int_new_icon_notice_count");

                    adapter.notifyDataSetChanged();
                }

                // Only general notices are reported as read, through a background POST carrying
                // the notice id; book notices skip this step.
                if (AppUtils.isEmpty2(bookCode)) {
                    HttpRequest readRequest = new HttpRequest();
                    readRequest.method = "POST";
                    ServerConfig config = ServerConfig.INSTANCE;
                    readRequest.setUrl(config.get("api_host").concat(config.get("api_read_belnovex_notice")));
                    readRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
                    readRequest.addParam("nid", item.id);
                    readRequest.addParam("ul", "ko");
                    BackgroundRequestSender.send(activity, readRequest);
                }

                // The detail screen gets the item itself, plus the book code and board that pick
                // its title.
                Intent intent = new Intent(activity, ActivityNoticeDetail.class);
                intent.putExtra("detail_info", item);
                intent.putExtra("notice_book_code", bookCode);
                intent.putExtra("board", board);
                startActivity(intent);

                AppUtils.overrideLeftSlideAnimation(activity);
            }
        }
    };

/**
 * 스크롤 업데이트 처리
 */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            // canScrollVertically(1) returning false means the list is already at its bottom.
            if (!recyclerView.canScrollVertically(1)) {

                // For example, on page 2 of 3 the check 3 >= 3 holds, so page 3 is requested; on
                // page 3, 3 >= 4 fails and no request is made.
                if (!loading && totalPages >= page + 1) {
                    page = request.addToPage(1);
                    // addToPage returns the request's new page; only a positive value sets
                    // pageAdvanced and starts a load.
                    if (page > 0) {
                        pageAdvanced = true;
                        loadNotices(true);
                    }
                }
            }
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
