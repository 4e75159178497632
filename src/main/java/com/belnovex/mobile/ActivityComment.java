/*
 * Shows the comments of a book, optionally narrowed to one chapter, or of an event, as a paged
 * list with a write box. onCreate reads the book, chapter and event ids from the intent. It builds
 * one HttpRequest, for event comments when an event id is present and for book comments otherwise,
 * then fills the chapter spinner, wires the views and sends the first page. OnNetDataComplete
 * parses each reply into CommentDetail items, replaces or extends the adapter's list and clears
 * the loading flag. The scroll listener moves the shared request's page forward to load more.
 * Blocking or unblocking a commenter goes through BlockDialogs.
 */
package com.belnovex.mobile;

import app.request.RequestParams;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CommentAdapter;
import app.auth2.UserManager;
import app.base.BaseActivity;
import app.block.BlockDialogs;
import app.model.CommentDetail;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.ui.handlers.CommentChapterSelectListener;
import app.ui.handlers.CommentFocusListener;
import app.ui.handlers.CommentRefreshListener2;
import app.ui.handlers.CommentSubmitClickListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;



import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityComment extends BaseActivity implements ResponseListener {
   public ActivityComment activity;
   public CommentAdapter adapter;
   public String bookCode = "";
   public LinearLayout chapterLayout;
   public int chapterSortNo = 0;
   public Spinner chapterSpinner;
   public String chapterCid = "";
   public int chapterCount = 0;
   public EditText commentInput;
   public String eventId = "";
   public boolean loading = false;
   /**
    * Set once in onCreate to RequestCounter's number plus 1000000 and reused for every page.
    */
   public int netRequestId;
   public TextView noticeText;
   public RecyclerView recyclerView;
   public SwipeRefreshLayout refreshLayout;
   public final CommentScrollListener scrollListener = new CommentScrollListener();
   public int totalPages = 0;
   public int currentPage = 0;
   /**
    * Set only by the scroll listener after it moves the page forward, so that a failed reply can
    * move it back.
    */
   private boolean pageAdvanced = false;
   public LinearLayout writeBox;
   /**
    * Shared and edited in place; the scroll listener moves its page forward before each extra
    * fetch.
    */
   public HttpRequest request;

   /**
    * A call made while a fetch is running sends nothing and is not remembered. Any params changed
    * in the meantime go out with the next call that gets through.
    */
   public final void requestPage(boolean uiBlocked) {
      if (!this.loading) {
         this.setLoading(true);
         this.getNetManager().enqueue(this.netRequestId, this.request, this, uiBlocked);
      }

   }

   public final void setLoading(boolean loading) {
      if (loading) {
         this.loading = true;
      } else if (this.loading) {
         this.loading = false;
      }

   }

   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_comment);
      this.activity = this;
      Bundle bundle = this.getIntent().getExtras();
      if (bundle != null) {
         if (bundle.containsKey("book_code")) {
            this.bookCode = bundle.getString("book_code");
         }

         if (bundle.containsKey("book_chapter_cid")) {
            this.chapterCid = bundle.getString("book_chapter_cid");
         }

         if (bundle.containsKey("book_chapter_count")) {
            this.chapterCount = bundle.getInt("book_chapter_count");
         }

         if (bundle.containsKey("book_chapter_sortno")) {
            this.chapterSortNo = bundle.getInt("book_chapter_sortno");
         }

         if (bundle.containsKey("event_id")) {
            this.eventId = bundle.getString("event_id");
         }

         if (bundle.containsKey("info_scheme_host")) {
            AppUtils.hasText(bundle.getString("info_scheme_host"));
         }
      } else {
         // Runs only when the intent has no extras at all. The button dismisses the PopupDialog
         // stored in the view's tag and finishes the activity. Setup below still runs with the
         // default field values.
         View.OnClickListener okClickListener = new View.OnClickListener() {
            public void onClick(View view) {
               ((PopupDialog) view.getTag()).dismiss();
               ActivityComment.this.finish();
            }
         };
         DialogRegistry.INSTANCE.showTagged(this.activity, "", this.getResources().getString(R.string.intent_error_value), okClickListener);
      }

      this.netRequestId = RequestCounter.INSTANCE.getNumber() + 1000000;
      // A non-empty event id takes precedence over the book code and chapter.
      if (AppUtils.hasText(this.eventId)) {
         ActivityComment activity = this.activity;
         String eventId = this.eventId;
         HttpRequest httpRequest = new HttpRequest();
         httpRequest.method = "GET";
         ServerConfig serverConfig = ServerConfig.INSTANCE;
         httpRequest.setUrl(serverConfig.getString("api_host").concat(serverConfig.getString("api_event_comment")));
         httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
         if (UserManager.hasValidToken(activity)) {
            httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
         }

         RequestParams.addPagedParam(httpRequest, "event_id", eventId, 1, "page");
         httpRequest.addParam("offset", "25");
         httpRequest.addParam("ul", "ko");
         this.request = httpRequest;
      } else {
         this.request = ApiRequests.getBookComments(this.activity, this.bookCode, this.chapterCid);
      }

      this.chapterLayout = (LinearLayout) this.findViewById(R.id.llayout_book_chapter_select);
      // Event comments have no chapters, so the selector is hidden and chapterSpinner stays null.
      if (AppUtils.hasText(this.eventId)) {
         this.chapterLayout.setVisibility(View.GONE);
      } else {
         this.chapterSpinner = (Spinner) this.findViewById(R.id.spinner_book_chapter_select);
         this.chapterSpinner.setOnItemSelectedListener(new CommentChapterSelectListener(this));
         // Slot 0 holds the all-chapters label and slots 1 to chapterCount hold chapter numbers,
         // newest first. With chapterCount 3 the array is [all, 3, 2, 1], because index
         // chapterCount + 1 - rangeEnd maps 3 to slot 1, 2 to slot 2 and 1 to slot 3. With
         // chapterCount 0 only the all entry exists.
         String[] chapterArray = new String[this.chapterCount + 1];
         chapterArray[0] = this.getResources().getString(R.string.comment_book_chapter_all);
         if (this.chapterCount > 0) {
            int rangeEnd = this.chapterCount;

            // newest chapter first
            for (; rangeEnd > 0; rangeEnd--) {
               chapterArray[this.chapterCount + 1 - rangeEnd] = Integer.toString(rangeEnd);
            }
         }

         ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this.activity, R.layout.spinner_item_gravity_center, chapterArray);
         spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         this.chapterSpinner.setAdapter(spinnerAdapter);
         // A chapter passed in by sort number is preselected by looking up its label's position.
         // The field is then zeroed, so the preselection happens only once.
         if (this.chapterSortNo > 0) {
            this.chapterSpinner.setSelection(spinnerAdapter.getPosition(Integer.toString(this.chapterSortNo)));
            this.chapterSortNo = 0;
         }

         this.chapterLayout.setVisibility(View.VISIBLE);
      }

      this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.srlayout_comment_refresh);
      this.refreshLayout.setOnRefreshListener(new CommentRefreshListener2(this));
      this.recyclerView = (RecyclerView) this.findViewById(R.id.review_comment_contents_list);
      this.recyclerView.addOnScrollListener(this.scrollListener);
      LinearLayoutManagerWithSmoothScroller llm = new LinearLayoutManagerWithSmoothScroller(this.activity);
      this.recyclerView.setLayoutManager(llm);
      this.adapter = new CommentAdapter(this.activity, LoaderManager.getInstance(this), this.bookCode, new ArrayList());
      this.recyclerView.setAdapter(this.adapter);
      this.noticeText = this.findViewById(R.id.tview_comment_contents_notice);
      this.writeBox = this.findViewById(R.id.llayout_comment_write_box);
      this.commentInput = this.findViewById(R.id.etext_comment_contents);
      this.commentInput.setOnFocusChangeListener(new CommentFocusListener(this));
      TextView commentSubmit = this.findViewById(R.id.tview_comment_commit);
      commentSubmit.setOnClickListener(new CommentSubmitClickListener(this));
      // The first page is sent only after the adapter and the views that the reply fills exist.
      this.requestPage(true);
      if (AppUtils.hasText(this.eventId)) {
         this.setScreenViewName("이벤트");
      } else if (AppUtils.hasText(this.bookCode)) {
         this.setScreenViewName("작품");
      }

      this.setToken(true);
      this.setTitle(this.getResources().getString(R.string.comment_top_title));
   }

   public final void onDestroy() {
      super.onDestroy();
   }

   /**
    * Success and failure end the same way: loading is cleared and the refresh spinner is stopped.
    * getInt and getString throw JSONException for a missing key, which shows the API error dialog
    * instead of updating the list.
    */
   public final void OnNetDataComplete(HttpResponse2 result) {
      final boolean advanced = this.pageAdvanced;
      this.pageAdvanced = false;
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
                  this.currentPage = json.getInt("page");
                  // Example: total_cnt 51 with offset 25 gives ceil(2.04) = 3 pages.
                  this.totalPages = (int) Math.ceil((double) json.getInt("total_cnt") / (double) json.getInt("offset"));
                  // The title gets the raw total_cnt string appended in parentheses.
                  this.setTitle(this.getResources().getString(R.string.comment_top_title) + " (" + json.getString("total_cnt") + ")");
                  ArrayList<CommentDetail> dataList = new ArrayList();
                  JSONArray dataArr = json.getJSONArray("comments");
                  if (dataArr.length() > 0) {
                     this.noticeText.setVisibility(View.GONE);

                     for (int i = 0; i < dataArr.length(); ++i) {
                        dataList.add(CommentDetail.fromJson(dataArr.getJSONObject(i)));
                     }

                     if (this.adapter != null) {
                        // Page 0 or 1 replaces the list; later pages append. resetEditStates runs
                        // in both cases. For example, 25 held comments plus 25 new ones report an
                        // insertion of 25 items starting at 25.
                        if (this.currentPage <= 1) {
                           this.adapter.comments = dataList;
                           this.adapter.resetEditStates();
                           this.adapter.notifyDataSetChanged();
                        } else {
                           int size = this.adapter.comments.size();
                           this.adapter.comments.addAll(dataList);
                           this.adapter.resetEditStates();
                           this.adapter.notifyItemRangeInserted(size, dataList.size());
                        }
                     }

                     unhandled = false;
                     break parsed;
                  }

                  // An empty comments array empties the list on any page and shows the notice text
                  // for event or book mode.
                  this.adapter.comments = new ArrayList();
                  this.adapter.resetEditStates();
                  this.adapter.notifyDataSetChanged();
                  if (AppUtils.hasText(this.eventId)) {
                     this.noticeText.setText(this.getResources().getString(R.string.comment_contents_list_notice_event));
                  } else {
                     this.noticeText.setText(this.getResources().getString(R.string.comment_contents_list_notice));
                  }

                  this.noticeText.setVisibility(View.VISIBLE);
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

            this.setLoading(false);
            if (this.refreshLayout.isRefreshing()) {
               this.refreshLayout.setRefreshing(false);
            }

            return;
         }

         this.setLoading(false);
         if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
         }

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

      }
   }

   /**
    * isBlock chooses the block or the unblock dialog for the member. Both dialogs get the same
    * kind of BlockRequestDoneRunnable, built from this activity and memberCode, and the unblock
    * dialog is also passed false.
    */
   public final void sendCommentUserBlock(boolean isBlock, String memberCode, String nickname) {
      if (isBlock) {
         BlockDialogs.showBlockMemberDialog(this.activity, memberCode, nickname, new BlockRequestDoneRunnable(5, this, memberCode));
      } else {
         BlockRequestDoneRunnable cb = new BlockRequestDoneRunnable(5, this, memberCode);
         BlockDialogs.showUnblockMemberDialog(this.activity, memberCode, nickname, cb, false);
      }
   }

   private class CommentScrollListener extends RecyclerView.OnScrollListener {
      private CommentScrollListener() {
      }

      public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
         super.onScrolled(recyclerView, dx, dy);
         if (!ActivityComment.this.recyclerView.canScrollVertically(1)) {
            if (!ActivityComment.this.loading) {
               // More is loaded only while currentPage + 1 is at most totalPages. For example,
               // page 2 of 3 asks for page 3, and page 3 of 3 stops.
               if (ActivityComment.this.totalPages < ActivityComment.this.currentPage + 1) {
                  return;
               }

               ActivityComment.this.currentPage = ActivityComment.this.request.addToPage(1);
               // The value returned by addToPage becomes currentPage, and a fetch is sent only
               // when it is positive. pageAdvanced lets a failed reply move the page back.
               if (ActivityComment.this.currentPage > 0) {
                  ActivityComment.this.pageAdvanced = true;
                  ActivityComment.this.requestPage(true);
               }

            }
         }
      }
   }
}
