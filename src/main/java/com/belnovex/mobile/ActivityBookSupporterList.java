/*
 * Shows the readers who have supported one book as a paged list under two tabs: recent supporters
 * and a cumulative ranking. onCreate reads the book code and subject from the intent and wires the
 * views and listeners. It then calls loadFirstPage, which builds one shared HttpRequest. The tab
 * listener and the scroll listener later change that request's orderby and page params in place
 * before calling requestPage. Each reply reaches OnNetDataComplete, which sets the page counters,
 * replaces or extends the adapter's items and clears the loading flag. The loading, requestPending
 * and pageAdvanced flags guard against overlapping fetches and let a failed next-page fetch roll
 * the page back.
 */
package com.belnovex.mobile;

import app.request.RequestParams;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.profileinstaller.MultiTaskRunnable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.SupporterAdapter;
import app.base.BaseActivity;
import app.clicks.ClickDispatcher;
import app.model.MemberInfo;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.reader.listeners.ViewClickDispatcher;
import app.ui.handlers.SupporterListRefreshListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;
import app.auth2.UserManager;

import com.google.android.material.tabs.TabLayout;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookSupporterList extends BaseActivity implements ResponseListener {
   public static final int NO_VALUE = 0;
   public ActivityBookSupporterList activity;
   public SupporterAdapter adapter;
   public String bookCode;
   public String bookSubject = "";
   public TextView emptyView;
   public boolean firstLoad = true;
   public boolean loading = false;
   /**
    * Id passed to the net manager's enqueue. It is RequestCounter's number plus 1000000, and it is
    * taken again with the same formula before OnNetDataComplete triggers a new request.
    */
   public int netRequestId;
   public RecyclerView recyclerView;
   public SwipeRefreshLayout refreshLayout;
   public final ActivityBookSupporterList.SupporterScrollListener scrollListener = new ActivityBookSupporterList.SupporterScrollListener();
   public TextView sortText;
   public TabLayout tabLayout;
   public final ActivityBookSupporterList.SupporterTabListener tabListener = new ActivityBookSupporterList.SupporterTabListener();
   /**
    * Page counters from the last successful reply. The scroll listener loads more only while
    * currentPage + 1 does not exceed totalPages.
    */
   public int totalPages = 0;
   public int currentPage = 0;
   /**
    * Set only by the scroll listener when it moves the request's page forward, so that a failed
    * reply can move it back.
    */
   private boolean pageAdvanced = false;
   /**
    * Set when requestPage is called during a fetch. OnNetDataComplete then drops the reply in
    * flight and resends.
    */
   private boolean requestPending = false;
   public int userItemCount = 0;
   /**
    * Built once by loadFirstPage and edited in place afterwards. The tab and scroll listeners
    * dereference it, so they rely on loadFirstPage having run.
    */
   public HttpRequest request;

   /**
    * Does nothing while a fetch is running. Otherwise it zeroes the page counters. On the first
    * call it builds the request with the common params, a token when the user is logged in,
    * book_code, orderby lately at page 1, offset 25 and ul. On later calls it only resets the page
    * to 1 and keeps the current orderby, so a reload stays on the selected tab.
    */
   public final void loadFirstPage() {
      if (!this.loading) {
         this.currentPage = 0;
         this.totalPages = 0;
         if (this.request == null) {
            ActivityBookSupporterList activity = this.activity;
            String bookCode = this.bookCode;
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.method = "GET";
            ServerConfig serverConfig = ServerConfig.INSTANCE;
            httpRequest.setUrl(serverConfig.getString("api_host").concat(serverConfig.getString("api_book_support_coupon")));
            httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
            if (UserManager.hasValidToken(activity)) {
               httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
            }

            httpRequest.addParam("book_code", bookCode);
            RequestParams.addPagedParam(httpRequest, "orderby", "lately", 1, "page");
            httpRequest.addParam("offset", "25");
            httpRequest.addParam("ul", "ko");
            this.request = httpRequest;
         } else {
            this.request.putParam("page", String.valueOf(1));
         }
         this.requestPage(true);
      }

   }

   public final void setLoading(boolean loading) {
      if (loading) {
         this.loading = true;
      } else if (this.loading) {
         this.loading = false;
      }

   }

   /**
    * A call made while loading is marked pending, so after a tab change during a fetch
    * OnNetDataComplete drops the reply in flight and sends the request with the new params.
    */
   public final void requestPage(boolean uiBlocked) {
      if (!this.loading) {
         this.setLoading(true);
         this.getNetManager().enqueue(this.netRequestId, this.request, this, uiBlocked);
      } else {
         this.requestPending = true;
      }

   }

   /**
    * Builds the ranking tab's hint. A subject longer than six characters keeps its first six plus
    * an ellipsis, so an eight-character subject loses two. The subject is bracketed and colored
    * and followed by a fixed notice. A logged-in user also gets a second line with the nickname
    * and userItemCount, formatted by AppUtils.formatNumber.
    */
   public final void updateRankText() {
      SpannableStringBuilder notice = new SpannableStringBuilder();
      String BookSubject = this.bookSubject;
      if (BookSubject.length() > 6) {
         BookSubject = BookSubject.substring(0, 6) + "···";
      }

      SpannableStringBuilder bookSubject = new SpannableStringBuilder(BookSubject);
      bookSubject.setSpan(new ForegroundColorSpan(Color.parseColor("#20459E")), 0, bookSubject.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      notice.append("[").append(bookSubject).append("]").append("에 후원한 독자의 누적순위 입니다.");
      if (UserManager.hasValidToken(this)) {
         SpannableStringBuilder userName = new SpannableStringBuilder(PrefsHelper.getString(this, "str_user_nickname"));
         userName.setSpan(new ForegroundColorSpan(Color.parseColor("#4386DC")), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         SpannableStringBuilder userItemCount = new SpannableStringBuilder(AppUtils.formatNumber(this.userItemCount));
         userItemCount.setSpan(new ForegroundColorSpan(Color.parseColor("#4386DC")), 0, userItemCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         notice.append("\n").append(userName).append("님은 총 ").append(userItemCount).append("장을 후원했어요.");
      }

      TextView hintText = findViewById(R.id.hint_text);
      hintText.setText(notice);
   }

   /**
    * Every outcome ends with loading cleared and the refresh spinner stopped. Success breaks out
    * of parsed. A JSONException shows the error dialog and falls out through failed. Any other
    * exception is cleaned up in finally and then propagates. setLoading(false) and the spinner
    * check can safely run more than once. A reply made stale by a pending request is dropped, and
    * that request is sent instead; its reply then does the above.
    */
   public final void OnNetDataComplete(HttpResponse2 result) {
      // Read and cleared first, so the flag never carries over from one reply to the next,
      // whichever branch runs below.
      final boolean advanced = this.pageAdvanced;
      this.pageAdvanced = false;
      if (this.requestPending) {
         // A fresh id, as below: this reply's loader is cleared only after this call returns.
         this.requestPending = false;
         this.netRequestId = RequestCounter.INSTANCE.getNumber() + 1000000;
         this.setLoading(false);
         this.requestPage(true);
         return;
      }
      // A false result sends the reply to the else branch at the end, which skips parsing
      // entirely.
      if (ResponseHandler2.handleResponse(result, true, true)) {
         // stays true until parsing finishes, so that finally cleans up on unexpected errors
         boolean unhandled = false;

         parsed:
         {
            failed:
            {
               try {
                  unhandled = true;
                  JSONObject json = new JSONObject(result.body);
                  int page = AppUtils.optIntSafe("page", json);
                  int totalCnt = AppUtils.optIntSafe("total_cnt", json);
                  int offset = AppUtils.optIntSafe("offset", json);
                  int supCnt = AppUtils.optIntSafe("user_item_cnt", json);
                  // An offset of -1 falls back to 25, the page size the request asks for.
                  if (offset == -1) {
                     offset = Integer.parseInt("25");
                  }

                  this.currentPage = page;
                  // Example: total_cnt 60 with offset 25 gives ceil(2.4) = 3 pages. An offset of 0
                  // with a positive total gives infinity, which the int cast turns into
                  // Integer.MAX_VALUE.
                  this.totalPages = (int) Math.ceil((double) totalCnt / (double) offset);
                  this.userItemCount = supCnt;
                  // The header reads 순위 only while the ranking tab is selected, so only then is
                  // the hint redrawn with the new user_item_cnt.
                  if (this.sortText.getText().toString().equals("순위")) {
                     this.updateRankText();
                  }

                  ArrayList<MemberInfo> dataList = new ArrayList();
                  JSONArray dataArr = json.getJSONArray("data");
                  if (dataArr.length() > 0) {
                     this.emptyView.setVisibility(View.GONE);

                     for (int i = 0; i < dataArr.length(); ++i) {
                        dataList.add(MemberInfo.fromJsonRanked(dataArr.getJSONObject(i), i, page, offset));
                     }

                     if (this.adapter != null) {
                        // Page 0 or 1 replaces the list. Later pages append, and only the new
                        // range is reported; for example, 25 held items plus 25 new ones give
                        // notifyItemRangeInserted(25, 25).
                        if (this.currentPage <= 1) {
                           this.adapter.items = dataList;
                           this.adapter.notifyDataSetChanged();
                           // Posted so that the scroll runs after the RecyclerView has handled the
                           // data change. It is skipped when the list is empty.
                           this.recyclerView.post(new Runnable() {
                              public void run() {
                                 if (ActivityBookSupporterList.this.recyclerView.getAdapter().getItemCount() > 0) {
                                    ActivityBookSupporterList.this.recyclerView.smoothScrollToPosition(0);
                                 }

                              }
                           });
                        } else {
                           int size = this.adapter.items.size();
                           this.adapter.items.addAll(dataList);
                           this.adapter.notifyItemRangeInserted(size, dataList.size());
                        }
                     }
                  } else {
                     // An empty data array on page 0 or 1 clears the list. The empty view is shown
                     // only while the list is empty.
                     if (this.adapter != null && this.currentPage <= 1) {
                        this.adapter.items = dataList;
                        this.adapter.notifyDataSetChanged();
                     }

                     if (this.adapter == null || this.adapter.getItemCount() == 0) {
                        this.emptyView.setVisibility(View.VISIBLE);
                     }
                  }

                  unhandled = false;
                  break parsed;
               } catch (JSONException ex) {
                  AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
               } finally {
                  if (unhandled) {
                     this.setLoading(false);
                     if (this.refreshLayout.isRefreshing()) {
                        this.refreshLayout.setRefreshing(false);
                     }

                  }
               }

               this.setLoading(false);
               if (!this.refreshLayout.isRefreshing()) {
                  break failed;
               }

               this.refreshLayout.setRefreshing(false);
               break failed;
            }

            // Only for the first reply that leaves the list empty: a fresh request id is taken and
            // tabLayout.getTabAt(1).select() runs. firstLoad is then cleared, so this happens at most once.
            if (this.firstLoad && this.adapter.getItemCount() == 0) {
               this.netRequestId = RequestCounter.INSTANCE.getNumber() + 1000000;
               this.tabLayout.getTabAt(1).select();
            }

            this.firstLoad = false;
            return;
         }

         this.setLoading(false);
         if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
         }

         if (this.firstLoad && this.adapter.getItemCount() == 0) {
            this.netRequestId = RequestCounter.INSTANCE.getNumber() + 1000000;
            this.tabLayout.getTabAt(1).select();
         }

         this.firstLoad = false;
      } else {
         // A failed next-page fetch moves the request's page back by one, so the next scroll to
         // the bottom asks for the same page again.
         if (advanced) {
            this.currentPage = this.request.addToPage(-1);
         }
         this.setLoading(false);
         if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
         }

         if (this.firstLoad && this.adapter.getItemCount() == 0) {
            this.netRequestId = RequestCounter.INSTANCE.getNumber() + 1000000;
            this.tabLayout.getTabAt(1).select();
         }

         this.firstLoad = false;
      }

   }

   /**
    * A successful return for request code 1001 reloads from page 1.
    */
   public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (resultCode == RESULT_OK && requestCode == 1001) {
         this.loadFirstPage();
      }

   }

   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_book_supporter_list);
      this.activity = this;
      Bundle bundle = this.getIntent().getExtras();
      if (bundle != null) {
         if (bundle.containsKey("bundle_key_name_book_code")) {
            this.bookCode = bundle.getString("bundle_key_name_book_code");
         }

         if (bundle.containsKey("bundle_key_name_book_subject")) {
            this.bookSubject = bundle.getString("bundle_key_name_book_subject");
         }
      }

      // The dialog gets a ViewClickDispatcher as its button listener. onCreate does not return
      // here and continues with the rest of the setup.
      if (this.bookCode == null) {
         ViewClickDispatcher okClickListener = new ViewClickDispatcher(this, 3);
         DialogRegistry.INSTANCE.showTagged(this.activity, "", this.getResources().getString(R.string.intent_error_value), okClickListener);
      }

      this.netRequestId = RequestCounter.INSTANCE.getNumber() + 1000000;
      this.setToken(true);
      this.setTitle(this.getResources().getString(R.string.supporter_list_title));
      this.tabLayout = this.findViewById(R.id.tab_layout);
      // The tab listener is registered before loadFirstPage creates request, which the listener
      // edits when a tab is selected.
      this.tabLayout.addOnTabSelectedListener(this.tabListener);
      View firstTab = this.tabLayout.getChildAt(0);
      firstTab.post(new MultiTaskRunnable(6, this, firstTab));
      this.refreshLayout = this.findViewById(R.id.supporter_list_srlayout_refresh);
      this.refreshLayout.setOnRefreshListener(new SupporterListRefreshListener(this));
      this.recyclerView = this.findViewById(R.id.supporter_list_review_contents);
      LinearLayoutManagerWithSmoothScroller llm = new LinearLayoutManagerWithSmoothScroller(this.activity);
      this.recyclerView.setLayoutManager(llm);
      this.recyclerView.addOnScrollListener(this.scrollListener);
      this.adapter = new SupporterAdapter(this.activity, new ArrayList());
      this.recyclerView.setAdapter(this.adapter);
      this.emptyView = this.findViewById(R.id.tview_supporter_list_contents_none);
      this.sortText = this.findViewById(R.id.text_no);
      TextView supportBtn = this.findViewById(R.id.support_btn);
      supportBtn.setOnClickListener(new ClickDispatcher(this, 3));
      // The first fetch uses orderby lately. If its reply leaves the list empty, OnNetDataComplete
      // selects tab 1, which resends with top20.
      this.loadFirstPage();
   }

   private class SupporterScrollListener extends RecyclerView.OnScrollListener {
      private SupporterScrollListener() {
      }

      public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         super.onScrolled(recyclerView, dx, dy);
         // Acts only when the list cannot scroll further down and no fetch is running.
         if (!ActivityBookSupporterList.this.recyclerView.canScrollVertically(1)) {
            if (!ActivityBookSupporterList.this.loading) {
               // Example: totalPages 3 and currentPage 2 passes, because 3 is not below 3, and
               // page 3 is requested. At currentPage 3 it stops. Before any reply, 0 < 1 also
               // stops it.
               if (ActivityBookSupporterList.this.totalPages < ActivityBookSupporterList.this.currentPage + 1) {
                  return;
               }

               ActivityBookSupporterList.this.currentPage = ActivityBookSupporterList.this.request.addToPage(1);
               // The value returned by addToPage becomes currentPage. A fetch is sent only when
               // that value is positive, and pageAdvanced records the step so that a failed reply
               // can undo it.
               if (ActivityBookSupporterList.this.currentPage > 0) {
                  ActivityBookSupporterList.this.pageAdvanced = true;
                  ActivityBookSupporterList.this.requestPage(true);
               }

            }
         }
      }
   }

   /**
    * Position 0 sorts by lately with header "No"; position 1 sorts by top20 with the rank notice. Any other
    * value changes nothing.
    */
   private class SupporterTabListener implements TabLayout.OnTabSelectedListener {
      private SupporterTabListener() {
      }

      public final void onTabReselected(TabLayout.Tab tab) {
      }

      public final void onTabSelected(TabLayout.Tab tab) {
         if (tab.getPosition() == 0) {
            ActivityBookSupporterList.this.adapter.mode = 1;
            TextView hintText = ActivityBookSupporterList.this.findViewById(R.id.hint_text);
            hintText.setText(ActivityBookSupporterList.this.getResources().getString(R.string.supporter_list_recent_notice));
            ActivityBookSupporterList.this.sortText.setText("No");
            ActivityBookSupporterList.this.request.putParam("orderby", "lately");
         } else if (tab.getPosition() == 1) {
            ActivityBookSupporterList.this.adapter.mode = 2;
            ActivityBookSupporterList.this.updateRankText();
            ActivityBookSupporterList.this.sortText.setText("순위");
            ActivityBookSupporterList.this.request.putParam("orderby", "top20");
         } else {
            return;
         }

         ActivityBookSupporterList.this.recyclerView.scrollBy(0, 0);
         // Every tab change restarts at page 1, so the reply replaces the adapter items rather
         // than appending to them.
         ActivityBookSupporterList.this.request.putParam("page", String.valueOf(1));
         ActivityBookSupporterList.this.requestPage(true);
      }

      public final void onTabUnselected(TabLayout.Tab tab) {
      }
   }
}
