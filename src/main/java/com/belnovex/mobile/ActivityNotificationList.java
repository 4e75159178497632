/*
 * Lists notifications page by page in a RecyclerView. onCreate builds one GET request (page 1, 25
 * per page), keeps it in a field and enqueues it. The scroll listener advances that request's page
 * when the list can no longer scroll down and more pages exist. OnNetDataComplete reads page,
 * total count and offset from the JSON, computes the page total, and replaces the items or appends
 * to them; on failure it steps the page back. The loading flag is set before each enqueue and
 * cleared when the response is handled, so each new request waits for the previous one.
 */
package com.belnovex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NotificationAdapter;
import app.base.BaseActivity;
import app.model.Notification2;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.auth2.UserManager;
import app.ui.handlers.NotificationItemClickListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNotificationList extends BaseActivity implements ResponseListener {

    // FIELDS ==============================================================
    // Self
    public ActivityNotificationList self;

    // RecyclerView
    public NotificationAdapter adapter;
    public RecyclerView recyclerView;

    // For Paging
    public int currentPage = 0, totalPages = 0;
    /**
     * The single request reused for every page; its page parameter is changed in place through
     * addToPage.
     */
    public HttpRequest request;
    /**
     * True from an enqueue until OnNetDataComplete finishes handling the response.
     */
    public boolean loading = false;
    public int requestId;
    public TextView noticeView;

    // LISTENERS ===========================================================
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        self = this;
        // One id for every page request of this screen, e.g. counter 7 gives 1000007.
        // ActivityEltetec uses the 4000000 range.
        requestId = 1000000 + RequestCounter.INSTANCE.getNumber();

        // 알림 목록 요청
        ServerConfig config = ServerConfig.INSTANCE;
        // self.self is this same activity, because self was assigned just above.
        ActivityNotificationList t_self = self.self;
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.setUrl(config.getString("api_host").concat(config.getString("api_notification")));
        request.addAllParams(ApiRequests.buildCommonPairs(t_self));
        if (UserManager.hasValidToken(t_self)) {
            request.addParam("token", PrefsHelper.getString(t_self, "str_user_token"));
        }
        // Paging starts at page 1 with 25 items per page.
        request.addParam("page", Integer.toString(1));
        request.addParam("offset", "25");
        request.addParam("ul", "ko");
        this.request = request;

        // RecyclerView
        recyclerView = (RecyclerView)findViewById(R.id.review_notification_list);
        // The listener is a field initialiser, so it already exists when onCreate runs.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager( new LinearLayoutManagerWithSmoothScroller(self) );

        // Starts empty; the response for page 1 replaces this list.
        adapter = new NotificationAdapter(new ArrayList<Notification2>());
        recyclerView.setAdapter(adapter);
        adapter.listener = new NotificationItemClickListener(this);

        // Notice View
        noticeView = (TextView) findViewById(R.id.tview_notification_notice);

        // Load Data
        if (!loading) {
            // loading is still false here, so the first page is requested on every onCreate.
            setLoading(true);
            getNetManager().enqueue(requestId, request, this, true);
        }

        setToken(true);
        setTitle(getResources().getString(R.string.notificationlist_title_act));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    // METHODS =============================================================
    // 리스트 바닥에 스크롤에 따른 데이터 추가로딩 처리
    public final ScrollPagingListener scrollListener = new ScrollPagingListener();
    /**
     * Inner class, so it reads the enclosing activity's paging fields directly.
     */
    private final class ScrollPagingListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            // canScrollVertically(1) is false at the bottom, and also on any scroll event while
            // the list is too short to scroll.
            if (!ActivityNotificationList.this.recyclerView.canScrollVertically(1)
                    && ActivityNotificationList.this.isEnabled(currentPage)) {
                t_loadMoreData();
            }
        }
    }
    private boolean isEnabled(int currentPage) {
        // Example: totalPages 3 and currentPage 2 give 3 >= 3, so paging is allowed; at
        // currentPage 3 it is not.
        return !loading && totalPages >= (currentPage+1);
    }
    /**
     * Passing false clears the flag only if it was set, which ends in the same state as a plain
     * assignment.
     */
    public final void setLoading(boolean enabled) {
        if (enabled) {
            loading = true;
        } else if (loading) {
            loading = false;
        }
    }
    private boolean t_loadMoreData() {
        boolean loaded = false;

        // addToPage(1) moves the request to the next page, and its return value becomes
        // currentPage.
        currentPage = request.addToPage(1);
        if (currentPage > 0) {
            if (!loading) {
                setLoading(true);
                getNetManager().enqueue(requestId, request, this, true);
            }
            // Returns true whenever the page is positive, whether or not a request was enqueued;
            // the scroll listener ignores the result.
            loaded = true;
        }
        return loaded;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        // Only a response accepted by handleResponse is parsed; any other response rolls the page
        // back and clears loading.
        if ( ResponseHandler2.handleResponse(response, true, true) ) {
            try {
                JSONObject result = new JSONObject(response.body);
                currentPage = result.getInt("page");
                int totalCount = result.getInt("total_cnt");
                int offset = result.getInt("offset");
                // Example: total_cnt 60 and offset 25 give 2.4, which rounds up to 3 pages.
                totalPages = (int) java.lang.Math.ceil( (double) totalCount / offset);

                ArrayList<Notification2> receivedItems = new ArrayList<>();
                JSONArray itemArray = result.getJSONArray("message");
                // An empty page only shows the notice and leaves the adapter's current items as
                // they are.
                if ( itemArray.length() <= 0 ) {
                    noticeView.setVisibility(View.VISIBLE);
                } else {
                    noticeView.setVisibility(View.GONE);
                    for (int i=0; i<itemArray.length(); i++) {
                        Notification2 item = Notification2.fromJson(itemArray.getJSONObject(i));
                        receivedItems.add(item);
                    }
                    if (adapter != null) {
                        // Page 1 or below replaces the list. A later page appends, e.g. 25
                        // existing items plus 25 new ones inserts the range starting at 25 with a
                        // count of 25.
                        if ( currentPage<=1 ) {
                            adapter.items = receivedItems;
                            adapter.notifyDataSetChanged();
                        } else {
                            int currentSize = adapter.items.size();
                            adapter.items.addAll(receivedItems);
                            adapter.notifyItemRangeInserted(currentSize, receivedItems.size());
                        }
                    }
                }
            } catch (JSONException e) {
                // Not Common Format
               AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
               // After a parse failure the page is stepped back, so the next scroll asks for the
               // same page again; finally clears loading in both cases.
               rollbackPage();
            } finally {
                setLoading(false);
            }
        } else {
            rollbackPage();
            setLoading(false);
        }
    }

    private void rollbackPage() {
        // A failed next-page request steps the page back so the same page is requested again.
        if (currentPage > 1) {
            currentPage = request.addToPage(-1);
        }
    }
}
