/*
 * Runs the book search screen, which shows either the stored recent keywords or the search results
 * with five tab counts and a sort order. onStart attaches a SearchFragment holding the query
 * controls. updateTabSelection, onOrderSelected and onResume build `request` from `searchParams`,
 * and setSearchDataList enqueues it. OnNetDataComplete parses the reply into the tab counts, the
 * page fields and the adapter, and the scroll listener asks for the next page. The flags
 * `loading`, `requestPending` and `pageRequest` keep one request in flight and roll back the page
 * on failure. The fragment must be attached before any method that reads `searchFragment` runs
 * with `searchActive` set.
 */
package com.belnovex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.storage.search.SearchKeywordStore;
import app.mobile.core.DeleteAllClickListener;
import app.mobile.core.FavoriteRequestCallback;
import app.mobile.core.LoginClickListener;
import app.mobile.core.OrderClickListener;
import app.mobile.core.RecentKeywordAdapter;
import app.mobile.core.RecentKeywordListener;
import app.mobile.core.SaveKeywordCheckListener;
import app.mobile.core.Tab1ClickListener;
import app.mobile.core.Tab2ClickListener;
import app.mobile.core.Tab3ClickListener;
import app.mobile.core.Tab4ClickListener;
import app.mobile.core.Tab5ClickListener;
import app.mobile.core.adapter.ItemClickListener;
import app.mobile.core.adapter.SearchResultAdapter;
import app.mobile.core.analytics.Analytics;
import app.mobile.core.api.ApiRequest;
import app.mobile.core.api.ApiResult;
import app.mobile.core.api.BookApi;
import app.mobile.core.api.NetDataListener;
import app.mobile.core.base.BaseActivity;
import app.mobile.core.common.NetworkUtil;
import app.mobile.core.common.PrefUtil;
import app.mobile.core.dialog.CUDialog;
import app.mobile.core.dialog.DialogHelper;
import app.mobile.core.event.AwardEvent;
import app.mobile.core.fragment.SearchFragment;
import app.mobile.core.model.BookItem;
import app.mobile.core.model.SearchParams;
import app.mobile.core.net.NetManager;
import app.mobile.core.search.CategoryText;
import app.mobile.core.search.SearchRequestFactory;
import app.mobile.core.util.AppCounter;
import app.mobile.core.util.AppUtil;
import app.mobile.core.util.ErrorReporter;

import com.google.android.material.appbar.AppBarLayout;
import com.belnovex.mobile.search.model.ItemSearchQuery_Java;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearch extends BaseActivity implements NetDataListener, NetManager.NetManagerCallback {
    public static final int DEFAULT_TAB = 0;
    public Context context;
    /**
     * Fixed for the life of the activity, so every search enqueue uses this id: the first page,
     * later pages and resent requests.
     */
    public int requestId;
    //result view
    public RecyclerView searchContents;
    public FrameLayout orderFrame;
    public TextView orderText;
    public AppBarLayout appBarLayout;
    public LinearLayout noticeLayout;
    public TextView noticeText;
    public HorizontalScrollView tabScroll;
    public TextView tab1Count, tab1Highlight, tab2Count, tab2Highlight,
            tab3Count, tab3Highlight, tab4Count, tab4Highlight,
            tab5Count, tab5Highlight;
    public LinearLayout tab1Layout, tab2Layout, tab3Layout, tab4Layout, tab5Layout;

    //common
    public SearchResultAdapter adapter;
    public ApiRequest request;
    public ArrayList<ItemSearchQuery_Java> recentKeywords = new ArrayList<>();
    public ArrayList<ItemSearchQuery_Java> savedKeywords = new ArrayList<>();
    /**
     * Holds the last built search filters; onOrderSelected and onResume reuse it without rereading
     * the fragment.
     */
    public SearchParams searchParams = new SearchParams();

    //recent view
    public RecyclerView recentView;
    public RecentKeywordAdapter recentAdapter;
    public LinearLayout deleteAllLayout;
    public SwitchCompat saveKeywordSwitch;
    public LinearLayout savedKeywordLayout;
    public LinearLayout savedLoginLayout;
    public TextView loginText;
    public SearchFragment searchFragment;
    /**
     * Set once the SearchFragment is committed, so later onStart calls don't replace it.
     */
    public boolean fragmentAttached = false;
    /**
     * True while a search request is in flight; the scroll listener won't page and
     * setSearchDataList defers while it is set.
     */
    public boolean loading = false;
    /**
     * Computed in OnNetDataComplete as ceil(total_cnt / offset); the scroll listener stops paging
     * once currentPage reaches it.
     */
    public int totalPages = 0;
    public int currentPage = 0;
    /**
     * One-shot: the next updateTabSelection sends mem_time "0" and clears this flag.
     */
    public boolean pendingMemTimeReset = false;
    /**
     * True while results are shown; decides whether back finishes the activity and whether
     * updateLoginView shows the login views.
     */
    public boolean searchActive = false;
    /**
     * Set when a search is asked for during a load; OnNetDataComplete then drops the reply and
     * resends `request`.
     */
    public boolean requestPending = false;
    /**
     * Marks the in-flight request as a next-page load, so a failed reply rolls currentPage back.
     */
    public boolean pageRequest = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        requestId = AppCounter.INSTANCE.getNumber() + 1000000;
        setToken(true);

        searchContents = findViewById(R.id.review_search_contents);
        recentView = findViewById(R.id.recycler_view_search_recent);
        deleteAllLayout = findViewById(R.id.llayout_delete_all);
        saveKeywordSwitch = findViewById(R.id.switch_save_keyword);
        savedKeywordLayout = findViewById(R.id.llayout_saved_keyword);
        savedLoginLayout = findViewById(R.id.llayout_saved_login);
        loginText = findViewById(R.id.tview_login);
        tabScroll = findViewById(R.id.layout_search_result_tab);
        tab1Count = findViewById(R.id.tview_search_result_tab1);
        tab2Count = findViewById(R.id.tview_search_result_tab2);
        tab3Count = findViewById(R.id.tview_search_result_tab3);
        tab4Count = findViewById(R.id.tview_search_result_tab4);
        tab5Count = findViewById(R.id.tview_search_result_tab5);
        tab1Highlight = findViewById(R.id.tview_search_result_tab1_t);
        tab2Highlight = findViewById(R.id.tview_search_result_tab2_t);
        tab3Highlight = findViewById(R.id.tview_search_result_tab3_t);
        tab4Highlight = findViewById(R.id.tview_search_result_tab4_t);
        tab5Highlight = findViewById(R.id.tview_search_result_tab5_t);
        tab1Layout = findViewById(R.id.llayout_search_result_tab1);
        tab2Layout = findViewById(R.id.llayout_search_result_tab2);
        tab3Layout = findViewById(R.id.llayout_search_result_tab3);
        tab4Layout = findViewById(R.id.llayout_search_result_tab4);
        tab5Layout = findViewById(R.id.llayout_search_result_tab5);
        appBarLayout = findViewById(R.id.appbar);
        noticeLayout = findViewById(R.id.llayout_list_notice);
        noticeText = findViewById(R.id.tview_list_notice);
        orderFrame = findViewById(R.id.framelayout_search_detail_order);
        orderText = findViewById(R.id.textview_search_detail_order);
        LinearLayout spinner = findViewById(R.id.llayout_login_orderby);

        orderFrame.setOnClickListener(new OrderClickListener(this));

        orderText.setText("최신순");

        loginText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Loaded only for the expiry loop below; the list shown on screen comes from
        // loadRecentKeywords.
        savedKeywords = SearchKeywordStore.loadRecentKeywords(this);
        //결과
        adapter = new SearchResultAdapter(context, this, LoaderManager.getInstance(this),
                "type_search", new ArrayList<BookItem>());
        searchContents.setAdapter(adapter);
        // Requests the next page when the list can't scroll further down; see
        // pagingScrollListener.
        searchContents.addOnScrollListener(pagingScrollListener);
        searchContents.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
        //최근
        recentAdapter = new RecentKeywordAdapter(recentKeywords);
        LinearLayoutManager rLayoutManager = new LinearLayoutManager(this);
        recentView.setLayoutManager(rLayoutManager);
        recentView.setAdapter(recentAdapter);
        recentAdapter.notifyDataSetChanged();

        //기간이 지난 최근검색어 삭제
        if (savedKeywords.size() > 0) {
            for (int i = 0; i < savedKeywords.size(); i++) {
                ItemSearchQuery_Java item = savedKeywords.get(i);
                String date = item.getRecentKeywordDate();
                String todayDate = AppUtil.getCurrentDate("yyyyMMddHHmmss");
                String beforeDate = AppUtil.addDate(todayDate, -3, 5);
                boolean isValid = AppUtil.isDateInRange(beforeDate, todayDate, date,
                        "yyyyMMddHHmmss","yyyyMMddHHmmss");
                if (!isValid) {
                    SearchKeywordStore.deleteRecentKeyword(this, item.getRecentKeyword(), date);
                }
            }
        }

        // Set before SaveKeywordCheckListener is attached further down, so restoring the saved
        // state does not trigger that listener.
        saveKeywordSwitch.setChecked(PrefUtil.getBoolean(this, "search_save_keyword"));
        // Loads the stored keywords first, so setRecentVisible sets the delete-all and notice
        // views from their count and the save switch.
        loadRecentKeywords();
        setRecentVisible(saveKeywordSwitch.isChecked());

        deleteAllLayout.setOnClickListener(new DeleteAllClickListener(this));
        saveKeywordSwitch.setOnCheckedChangeListener(new SaveKeywordCheckListener(this));
        recentAdapter.listener = new RecentKeywordListener(this);
        loginText.setOnClickListener(new LoginClickListener(this));
        tab1Layout.setOnClickListener(new Tab1ClickListener(this));
        tab2Layout.setOnClickListener(new Tab2ClickListener(this));
        tab3Layout.setOnClickListener(new Tab3ClickListener(this));
        tab4Layout.setOnClickListener(new Tab4ClickListener(this));
        tab5Layout.setOnClickListener(new Tab5ClickListener(this));
        adapter.itemClickListener = bookClickListener;
        adapter.positionListener = itemPositionListener;
        searchContents.setOnTouchListener(touchListener);
        // Paired with the unregister in onDestroy. Delivers AwardEvent to onAwardResult.
        EventBus.getDefault().register(this);

        // Drops any block marker left before this screen opened, so onResume only acts on markers
        // written while it exists.
        PrefUtil.clearShared(context, "str_key_book_block");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Switches the views to result mode and sends the current `request`. Callers must set
     * `request` first; a page load sets `pageRequest` before calling.
     */
    public final void setSearchDataList() {
        searchActive = true;
        noticeLayout.setVisibility(View.GONE);
        savedKeywordLayout.setVisibility(View.GONE);
        tabScroll.setVisibility(View.VISIBLE);
        orderFrame.setVisibility(View.VISIBLE);
        PrefUtil.getString(this, "str_user_token");
        // Runs after searchActive is set, so the login and adult views follow the result-mode
        // rules.
        updateLoginView();
        // The loading flag keeps one request in flight. A search asked for meanwhile is marked
        // pending and sent from OnNetDataComplete, which clears the flag.
        if (!loading) {
            setLoading(true);
            getNetManager().enqueue(requestId, request, this, true);
        } else {
            requestPending = true;
        }
    }

    /**
     * Leaves `loading` equal to State; the false branch only writes when the flag is set.
     */
    public final void setLoading(boolean State) {
        if (State) {
            loading = true;
        } else {
            if (loading) {
                loading = false;
            }
        }
    }

    /**
     * Shows results when isResult is true, or the saved keyword panel with tabs, order and list
     * hidden. setRecentVisible runs first and sets the notice, delete-all and recent list views
     * from the save switch.
     */
    public void setResultMode(boolean isResult) {
        updateLoginView();
        setRecentVisible(saveKeywordSwitch.isChecked());
        if (!isResult) {
            savedKeywordLayout.setVisibility(View.VISIBLE);
            tabScroll.setVisibility(View.GONE);

            orderFrame.setVisibility(View.GONE);
            searchContents.setVisibility(View.GONE);
        } else {
            savedKeywordLayout.setVisibility(View.GONE);
            tabScroll.setVisibility(View.VISIBLE);

            orderFrame.setVisibility(View.VISIBLE);
            searchContents.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a new first-page search for tab `position` (0 to 4), the index into
     * CategoryText.searchTargets. Every filter is read from the fragment's current controls into
     * searchParams. Other values leave all tabs dimmed but still search.
     */
    public void updateTabSelection(int position) {
        orderText.setText(CategoryText.orderNames[this.searchFragment.orderIndex]);

        // Dims every count and label to translucent white; the selected tab is then set to opaque
        // white below.
        tab1Count.setTextColor(Color.parseColor("#4DFFFFFF"));
        tab2Count.setTextColor(Color.parseColor("#4DFFFFFF"));
        tab3Count.setTextColor(Color.parseColor("#4DFFFFFF"));
        tab4Count.setTextColor(Color.parseColor("#4DFFFFFF"));
        tab5Count.setTextColor(Color.parseColor("#4DFFFFFF"));

        tab1Highlight.setTextColor(Color.parseColor("#4DFFFFFF"));
        tab2Highlight.setTextColor(Color.parseColor("#4DFFFFFF"));
        tab3Highlight.setTextColor(Color.parseColor("#4DFFFFFF"));
        tab4Highlight.setTextColor(Color.parseColor("#4DFFFFFF"));
        tab5Highlight.setTextColor(Color.parseColor("#4DFFFFFF"));

        // Clears the old results so the previous tab's books don't stay on screen while the new
        // page loads. An empty reply only shows the notice and does not clear the list.
        adapter.items.clear();
        adapter.notifyDataSetChanged();

        if (position == 0) {
            tab1Count.setTextColor(Color.parseColor("#FFFFFF"));
            tab1Highlight.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (position == 1) {
            tab2Count.setTextColor(Color.parseColor("#FFFFFF"));
            tab2Highlight.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (position == 2) {
            tab3Count.setTextColor(Color.parseColor("#FFFFFF"));
            tab3Highlight.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (position == 3) {
            tab4Count.setTextColor(Color.parseColor("#FFFFFF"));
            tab4Highlight.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (position == 4) {
            tab5Count.setTextColor(Color.parseColor("#FFFFFF"));
            tab5Highlight.setTextColor(Color.parseColor("#FFFFFF"));
        }

        searchParams.keyword = this.searchFragment.getKeyword();
        searchParams.searchTarget = CategoryText.searchTargets[position];
        searchParams.category = CategoryText.categories[this.searchFragment.categoryIndex];
        searchParams.selectedTags = this.searchFragment.formatSelection(this.searchFragment.selectedTags.toString());
        // With the range box checked, the typed min and max are sent as they stand; otherwise the
        // fixed values at minIndex and maxIndex are used.
        searchParams.minValue = (this.searchFragment.rangeCheck.isChecked() ? this.searchFragment.minInput.getText().toString() : CategoryText.rangeValues[this.searchFragment.minIndex]);
        searchParams.maxValue = (this.searchFragment.rangeCheck.isChecked() ? this.searchFragment.maxInput.getText().toString() : CategoryText.rangeValues[this.searchFragment.maxIndex]);
        searchParams.period = CategoryText.periodValues[this.searchFragment.periodIndex];
        searchParams.orderBy = CategoryText.orderValues[this.searchFragment.orderIndex];
        searchParams.extraKeyword = this.searchFragment.extraKeywordInput.getText().toString();
        searchParams.excludedTags = this.searchFragment.formatSelection(this.searchFragment.excludedTags.toString());
        searchParams.filterOption = CategoryText.optionValues[this.searchFragment.optionIndex];
        // Always page 1; the scroll listener later moves the page with request.increasePage.
        request = SearchRequestFactory.createSearchRequest(context, searchParams, 1);
        // Sends mem_time "0" once when pendingMemTimeReset is set and clears the flag; every other
        // search sends it empty.
        if (pendingMemTimeReset) {
            pendingMemTimeReset = false;
            request.putParam("mem_time", "0");
        } else {
            request.putParam("mem_time", "");
        }

        // Expands the app bar so the tabs and order control are in view for the new results.
        appBarLayout.setExpanded(true, true);
        setSearchDataList();
    }

    /**
     * Rereads the stored keywords, shows the notice or the delete-all row from their count, and
     * reverses the list for display. The reversed list becomes the adapter's list. Example: stored
     * [a, b, c] displays as c, b, a.
     */
    public void loadRecentKeywords() {
        recentKeywords = SearchKeywordStore.loadRecentKeywords(this);
        if (recentKeywords.size() == 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            deleteAllLayout.setVisibility(View.GONE);
        } else {
            deleteAllLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);
        }
        Collections.reverse(recentKeywords);
        recentAdapter.items = recentKeywords;
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * isRecent is the save-keyword switch state. When on, the list shows, and delete-all or the
     * empty notice follows the keyword count. When off, the list is hidden and the notice shows
     * the off message.
     */
    public void setRecentVisible(boolean isRecent) {
        if (isRecent) {
            if (recentKeywords.size() > 0) {
                deleteAllLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
            } else {
                deleteAllLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
            }
            recentView.setVisibility(View.VISIBLE);
            noticeText.setText(getResources().getString(R.string.search_notice_recent_keyword_off2));
        } else {
            recentView.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
            deleteAllLayout.setVisibility(View.GONE);
            noticeText.setText(getResources().getString(R.string.search_notice_recent_keyword_off));
        }
    }

    @Override
    public void OnNetDataComplete(ApiResult apiResult) {
        // Starts as failed for page loads; it is cleared only after the counts and page fields
        // parse, so a bad or unsuccessful reply rolls the page back in finally.
        boolean pageFailed = pageRequest;
        pageRequest = false;
        try {
            // A reply that arrives while another search is pending is skipped; finally sends the
            // newer `request` instead.
            if (!requestPending && BookApi.isSuccess(apiResult, true)) {
                String response = apiResult.data;
                List<BookItem> searchBookItems = new ArrayList<>();
                JSONArray books;
                String total_all;
                String total_subject;
                String total_writer_nickname;
                String total_keyword;
                String total_intro;
                int totalCnt, limit;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    books = jsonObject.getJSONArray("books");
                    jsonObject.getInt("status");
                    totalCnt = jsonObject.getInt("total_cnt");
                    int page = jsonObject.getInt("page");
                    limit = jsonObject.getInt("offset");
                    JSONObject tempObj = jsonObject.getJSONObject("search_total_cnt");
                    JSONObject keywordCnt = tempObj.getJSONObject("keyword_cnt");
                    // Each tab count is shown in parentheses, e.g. all "120" becomes "(120)".
                    total_all = "(" + keywordCnt.getString("all") + ")";
                    total_subject = "(" + keywordCnt.getString("subject") + ")";
                    total_writer_nickname = "(" + keywordCnt.getString("writer_nickname") + ")";
                    total_keyword = "(" + keywordCnt.getString("keyword") + ")";
                    total_intro = "(" + keywordCnt.getString("intro") + ")";
                    tab1Count.setText(total_all);
                    tab2Count.setText(total_subject);
                    tab3Count.setText(total_writer_nickname);
                    tab4Count.setText(total_keyword);
                    tab5Count.setText(total_intro);
                    pageFailed = false;
                    currentPage = page;
                    // Example: total_cnt 45 with offset 20 gives 2.25, rounded up to 3 pages.
                    double pageCnt = (double) totalCnt / limit;
                    totalPages = (int) Math.ceil(pageCnt);
                    if (books.length() == 0) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeText.setText(getResources().getString(R.string.search_notice_no_data));
                        // Returns inside the try, so the finally block still clears loading and
                        // sends any pending request.
                        return;
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < books.length(); ++i) {
                        JSONObject bookObj = books.getJSONObject(i);
                        BookItem tempBook = BookItem.fromJson(bookObj);
                        searchBookItems.add(tempBook);
                    }
                    if (adapter != null) {
                        // Page 0 or 1 replaces the list and scrolls to the top; later pages are
                        // appended.
                        if (currentPage <= 1) {
                            adapter.setData(searchBookItems);
                            if (searchContents != null) {
                                searchContents.smoothScrollToPosition(0);
                            }
                        } else {
                            adapter.addData(searchBookItems);
                        }
                    }
                    if (searchActive) {
                        searchContents.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    AppUtil.logError(ErrorReporter.INSTANCE.tag, null);
                    Log.e(ErrorReporter.INSTANCE.tag, "search response parse failed", e);
                }
            }
        } finally {
            // Clears loading before a pending resend, which sets it again. This keeps one request
            // in flight.
            setLoading(false);
            if (requestPending) {
                requestPending = false;
                setLoading(true);
                getNetManager().enqueue(requestId, request, this, true);
            } else if (pageFailed) {
                // Undoes the increasePage(1) done by the scroll listener, so the same page is
                // asked for again on the next scroll. Example: page 3 fails, and currentPage goes
                // back to 2.
                currentPage = request.increasePage(-1);
            }
        }
    }

    /**
     * Asks for confirmation and, on OK, sends the favorite request for bookCode. It differs from
     * showInsertFavoriteDialog only in the message. The dialog is read from the clicked view's tag
     * to dismiss it.
     */
    public void showDeleteFavoriteDialog(final String bookCode, final int position) {
        DialogHelper.INSTANCE.showConfirm(
                context,
                "",
                context.getResources().getString(R.string.list_favorite_setting_delete),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((CUDialog) view.getTag()).dismiss();
                        sendFavoriteRequest(ActivitySearch.this, bookCode, position);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((CUDialog) view.getTag()).dismiss();
                    }
                });
    }

    public void showInsertFavoriteDialog(final String bookCode, final int position) {
        DialogHelper.INSTANCE.showConfirm(
                context,
                "",
                context.getResources().getString(R.string.list_favorite_setting_insert),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((CUDialog) view.getTag()).dismiss();
                        sendFavoriteRequest(ActivitySearch.this, bookCode, position);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((CUDialog) view.getTag()).dismiss();
                    }
                });
    }

    /**
     * Static, so the dialog callbacks pass the activity in. Each call takes a new id from
     * AppCounter. The reply goes to FavoriteRequestCallback with bookCode and position, not to
     * OnNetDataComplete, so it never touches the search paging state.
     */
    public static void sendFavoriteRequest(ActivitySearch activity, String bookCode, int position) {
        int requestId = AppCounter.INSTANCE.getNumber() + 4000000;
        ApiRequest request = SearchRequestFactory.createFavoriteRequest(activity.context, bookCode);
        activity.getNetManager().enqueue(requestId, request, new FavoriteRequestCallback(activity,
                bookCode, position), true);
    }

    /**
     * Shows the login prompt only in result mode. Logged-in users aged 19 or more get adult
     * filters enabled and the login panel hidden. Younger users and guests get the filters
     * disabled and the panel shown. Needs searchFragment when searchActive is true.
     */
    public void updateLoginView() {
        if (searchActive) {
            if (NetworkUtil.isLoggedIn(context)) {
                loginText.setVisibility(View.GONE);
                if (PrefUtil.getInt(context, "int_user_age") >= 19) {
                    savedLoginLayout.setVisibility(View.GONE);
                    searchFragment.setAdultEnabled(true);
                } else {
                    savedLoginLayout.setVisibility(View.VISIBLE);
                    searchFragment.setAdultEnabled(false);
                }
            } else {
                searchFragment.setAdultEnabled(false);
                loginText.setVisibility(View.VISIBLE);
                savedLoginLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loginText.setVisibility(View.GONE);
            savedLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides the keyboard when the result list is touched. It returns false so the RecyclerView
     * still scrolls and handles clicks.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AppUtil.hideKeyboard(context, null);
                    break;
            }
            return false;
        }
    };

    /**
     * Study books only show an alert. Other books open ActivityBookDetail on its chapter tab with
     * the book code and the referrer from Analytics.
     */
    public ItemClickListener bookClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            BookItem item = adapter.getItem(position);
            if (item != null) {
                if (item.isStudy) {
                    DialogHelper.INSTANCE.showAlert(
                            context,
                            "",
                            getResources().getString(R.string.list_basic_notice_is_study),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((CUDialog)view.getTag()).dismiss();
                                }
                            });
                } else {
                    final String bookCode = item.bookCode;
                    Intent intent = new Intent(context, ActivityBookDetail.class);
                    String refer = Analytics.INSTANCE.getReferrer(context, "");
                    intent.putExtra("referrer_root", refer);
                    intent.putExtra("book_code", bookCode);
                    intent.putExtra("detail_tab_type", "chapter");
                    startActivity(intent);
                    AppUtil.applyOpenTransition((Activity) context);
                }
            }
        }
    };

    /**
     * Scrolls back to the position the adapter reports, unless that position is -1, then redraws
     * all rows.
     */
    public ItemClickListener itemPositionListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int oldPos) {
            if (oldPos != -1) {
                searchContents.smoothScrollToPosition(oldPos);
            }
            adapter.notifyDataSetChanged();
        }
    };

    public RecyclerView.OnScrollListener pagingScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    AppUtil.hideKeyboard(context, null);
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // canScrollVertically(1) is false once the bottom is reached, so this is true when the
            // last row is in view.
            boolean lastItemVisibility = !searchContents.canScrollVertically(1);
            if (lastItemVisibility && !loading) {
                // Stops once the last page is loaded. Example: totalPages 3 with currentPage 3
                // returns; with currentPage 2 it goes on and asks for page 3.
                if (totalPages < currentPage + 1) {
                    return;
                }
                currentPage = request.increasePage(1);
                // A non-positive page from increasePage sends nothing; pageRequest is set only for
                // a real page load.
                if (currentPage > 0) {
                    pageRequest = true;
                    setSearchDataList();
                }
            }
        }
    };

    @Subscribe
    public void onAwardResult(AwardEvent event) {
        if (adapter != null) {

            for (int i = 0; i < adapter.items.size(); i++) {
                BookItem tempBook = adapter.items.get(i);
                if (tempBook.bookCode.equals(event.bookCode)) {
                    tempBook.award = "true";
                    adapter.notifyItemChanged(i);
                    break;
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        SearchFragment fragment = this.searchFragment;
        fragment.closeSearch();
        AppUtil.hideKeyboard(fragment.getActivity(), searchFragment.searchInput);
        if (!searchActive) {
            finish();
        } else {
            searchActive = false;
            setResultMode(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the screen; the flag keeps the first fragment and its
        // state. The fragment gets the launching intent's extras as arguments.
        if (!fragmentAttached) {
            searchFragment = new SearchFragment();
            Bundle tempBundle = getIntent().getExtras();
            searchFragment.setArguments(tempBundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.search_container_top, searchFragment).commit();
            fragmentAttached = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //즐겨찾기 동기화
        if (PrefUtil.getCount(context, "str_user_local_reg_favorite") > 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (request != null) {
            // If NetworkUtil says the last request is no longer valid, a fresh page-1 request is
            // built from searchParams. It is sent only while results are shown.
            if (!NetworkUtil.isRequestValid(context, request)) {
                if (searchActive) {
                    request = SearchRequestFactory.createSearchRequest(context, searchParams, 1);
                    setSearchDataList();
                }
            }
        }

        updateLoginView();
        // Applies a block marker written while this screen was away, then clears it so the book is
        // marked only once.
        if (PrefUtil.containsKey(context, "str_key_book_block",
                "book_code")) {
            String book_code = PrefUtil.getSharedString(context, "str_key_book_block",
                    "book_code");
            if (!AppUtil.isNullOrEmpty(book_code)) {
                adapter.updateBlockedBook(book_code, true);
            }
            PrefUtil.clearShared(context, "str_key_book_block");
        }
    }

    @Override
    public void onOrderSelected(String key, int position) {
        SearchFragment fragment = searchFragment;
        orderText.setText(CategoryText.orderNames[position]);
        searchParams.orderBy = CategoryText.orderValues[position];
        fragment.orderIndex = position;
        fragment.orderLabel.setText(CategoryText.orderNames[position]);
        request = SearchRequestFactory.createSearchRequest(context, searchParams, 1);
        setSearchDataList();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, back included, ends with this slide animation.
        overridePendingTransition(R.anim.ani_rightin, R.anim.ani_rightout);
    }
}
