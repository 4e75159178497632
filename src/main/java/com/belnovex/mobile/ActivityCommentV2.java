/*
 * Shows the comments of one book chapter in a paged RecyclerView and lets the user post, refresh
 * and block commenters. The book and chapter codes from the intent build a single pager request,
 * which is reused for every page. requestComments enqueues the request on the network manager with
 * this activity as listener, and OnNetDataComplete either replaces the list (page 1) or appends to
 * it. The loading flag makes sure only one request is in flight at a time. pageAdvanced lets a
 * failed reply undo the page step that the scroll listener made.
 */
package com.belnovex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CommentListAdapter;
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
import app.ui.handlers.CommentCloseListener;
import app.ui.handlers.CommentRefreshListener;
import app.ui.handlers.CommentWriteClickListener;
import app.ui.handlers.FocusHideKeyboardListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCommentV2 extends BaseActivity implements ResponseListener {

	/**
	 * Both activity and selfRef are set to this in onCreate and are passed wherever a context is
	 * needed.
	 */
	public ActivityCommentV2 activity;
	public ActivityCommentV2 selfRef;

	public RecyclerView commentList;
	public CommentListAdapter commentAdapter;
	public LinearLayout noticeLayout;
	public TextView noticeText;
	public LinearLayout writeBox;
	public EditText contentsEdit;
	public TextView countView;
	
	public SwipeRefreshLayout refreshLayout;

	public String bookCode = "";
	public String chapterCid = "";
	public int chapterSortno = 0;
	
	/**
	 * The same id and pager are used for every enqueue from this screen, so each page and each
	 * refresh goes through one request object.
	 */
	public int requestId;
	public HttpRequest pager;
	public int totalPages = 0;
	public int page = 0;
	/**
	 * Set only when the scroll listener advanced the page, so that a failed reply can step the
	 * pager back by one.
	 */
	private boolean pageAdvanced = false;

	// true = 리스트 로딩 중
	public boolean loading = false;
	
	public final CommentScrollListener scrollListener = new CommentScrollListener();

	public ActivityCommentV2() {
		super();
		this.loading = false;
		this.bookCode = "";
		this.chapterCid = "";
		this.chapterSortno = 0;
		this.totalPages = 0;
		this.page = 0;
	}

	// 목록 끝에 닿으면 다음 페이지 요청
	private final class CommentScrollListener extends RecyclerView.OnScrollListener {
		@Override public void onScrolled(RecyclerView rv, int dx, int dy) {
			super.onScrolled(rv, dx, dy);
			// A new page is requested only when the list cannot scroll further down, nothing is
			// loading, and pages remain. For example, page 2 of 3 passes (3 >= 3), but page 3 of 3
			// stops (3 >= 4 is false).
			if (!commentList.canScrollVertically(1)
					&& !loading
					&& totalPages >= (page + 1)) {
				// addToPage returns the pager's new page number. A result of 0 or less sends no
				// request.
				page = pager.addToPage(1);
				if (page > 0) {
					pageAdvanced = true;
					requestComments(true);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_v2);

		activity = this;
		selfRef = this;
		
		// default-------------------------------------------------------------------------------------------------------------------------------
		Bundle bundles = this.getIntent().getExtras();
		// Each extra is read only if present, so a missing key keeps the empty or zero default.
		if (bundles != null) {
			if (bundles.containsKey("book_code")) {
				bookCode = bundles.getString("book_code");
			}
			if (bundles.containsKey("book_chapter_cid")) {
				chapterCid = bundles.getString("book_chapter_cid");
			}
			if (bundles.containsKey("book_chapter_sortno")) {
				chapterSortno = bundles.getInt("book_chapter_sortno");
			}
		} else {
			// The dialog's PopupDialog is taken from the clicked view's tag, then dismissed before
			// the activity finishes. onCreate carries on meanwhile, so the first request below
			// still goes out with the default codes.
			DialogRegistry.INSTANCE.showTagged(activity, "", this.getResources().getString(R.string.intent_error_value), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((PopupDialog) v.getTag()).dismiss();
					finish();
				}
			});
		}

		// 네팅 변수
		requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
		// Built once from bookCode and chapterCid, so these must be read from the intent before
		// this line.
		pager = ApiRequests.getBookComments(activity, bookCode, chapterCid);

		// 메뉴
		((LinearLayout) findViewById(R.id.llayout_comment_top_menu_back)).setOnClickListener(new CommentCloseListener(this));
		TextView titleView = (TextView) findViewById(R.id.tview_comment_top_menu_title);
		countView = (TextView) findViewById(R.id.tview_comment_top_menu_count);

		// 당겨서 새고침
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlayout_comment_refresh);
		refreshLayout.setOnRefreshListener(new CommentRefreshListener(this));
		
		// 리스트
		commentList = (RecyclerView) findViewById(R.id.review_comment_contents_list);
		commentList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
		commentList.addOnScrollListener(scrollListener);

		// Starts with an empty list. OnNetDataComplete fills it once the first reply arrives.
		commentAdapter = new CommentListAdapter(activity, LoaderManager.getInstance(this), bookCode, chapterCid, new ArrayList<CommentDetail>());
		commentList.setAdapter(commentAdapter);
		
		noticeLayout = (LinearLayout) findViewById(R.id.llayout_comment_contents_notice);
		noticeText = (TextView) findViewById(R.id.tview_comment_contents_notice);

		// 등록
		writeBox = (LinearLayout) findViewById(R.id.llayout_comment_write_box);
		contentsEdit = (EditText) findViewById(R.id.etext_comment_contents);
		contentsEdit.setOnFocusChangeListener(new FocusHideKeyboardListener(this));

		TextView commitButton = (TextView) findViewById(R.id.tview_comment_commit);
		commitButton.setOnClickListener(new CommentWriteClickListener(this));

		// Sends the first page as soon as the views and listeners exist.
		requestComments(true);

		// 화면 이름
		setScreenViewName("작품");

		setToken(true);
	}

	/**
	 * Calls made while a request is in flight are dropped, not queued.
	 */
	public void requestComments(boolean refresh) {
		if (!loading) {
			setLoading(true);
			getNetManager().enqueue(requestId, pager, this, refresh);
		}
	}

	/**
	 * Replaces the adapter's list with a new empty one and resets its edit mode before the notice
	 * is shown.
	 */
	public void showEmptyState() {
		if (commentAdapter != null) {
			commentAdapter.comments = new ArrayList<CommentDetail>();
			commentAdapter.initCommentEditMode();
			commentAdapter.notifyDataSetChanged();
		}
		if (noticeLayout != null && noticeText != null) {
			noticeText.setText(this.getResources().getString(R.string.comment_contents_list_notice));
			noticeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * This flag gates both requestComments and the scroll listener.
	 */
	public void setLoading(boolean load) {
		if (load) {
			loading = true;
		} else {
			if (loading) loading = false;
		}
	}
	
	@Override
	public void OnNetDataComplete(HttpResponse2 resp) {
		// The flag is copied and cleared first, so the next scroll starts fresh whatever this
		// reply turns out to be.
		final boolean advanced = pageAdvanced;
		pageAdvanced = false;
		if (!ResponseHandler2.handleResponse(resp, true, true)) {
			// Undoes the scroll listener's +1, so the same page is requested again on the next
			// scroll.
			if (advanced) page = pager.addToPage(-1);
			setLoading(false);
			if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
			// Runs on every failed reply, so the list is emptied and the notice shown no matter
			// which page failed.
			this.showEmptyState();
			return;
		}
		
		try {
			JSONObject ro = new JSONObject(resp.body);

			page = ro.getInt("page");
			int offset = ro.getInt("offset");
			// Rounds up. For example, total_cnt 45 with offset 20 gives ceil(2.25) = 3 pages.
			totalPages = (int) Math.ceil((double) ro.getInt("total_cnt") / offset);
			
			// total_cnt is read again as a string for display, for example "(45)".
			String cntText = "(" + ro.getString("total_cnt") + ")";
			countView.setText(cntText);
			countView.setVisibility(View.VISIBLE);
			
			// 추천 관련
			AppUtils.optStringSafe("is_recommend", ro);
			
			ArrayList<CommentDetail> comments = new ArrayList<CommentDetail>();
			
			JSONArray commentsArray = ro.getJSONArray("comments");
			// The notice appears only when the first page is empty. An empty later page just
			// appends nothing.
			if (page == 1 && commentsArray.length() <= 0) {
				this.showEmptyState();
			} else {
				noticeLayout.setVisibility(View.GONE);
				
				for (int i = 0; i < commentsArray.length(); ++i) {
					CommentDetail comment = CommentDetail.fromJson(commentsArray.getJSONObject(i));
					comments.add(comment);
				}
				
				if (commentAdapter != null) {
					// Page 1 (or lower) replaces the whole list and scrolls to the top. Later
					// pages are appended.
					if (page <= 1) {
						commentAdapter.comments = comments;
						commentAdapter.initCommentEditMode();
						commentAdapter.notifyDataSetChanged();
						if (commentList != null) commentList.scrollToPosition(0);
					} else {
						commentAdapter.addData(comments);
					}
				}
			}
		} catch (JSONException ignored) {
			AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
		} finally {
			// Clears loading even after a JSON error, so scrolling or refreshing can send another
			// request.
			setLoading(false);
			if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
		}
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	// 차단한 회원
	public void sendCommentUserBlock(boolean isBlocked, final String targetMemberId, String targetNickName){
		// true 일 경우 회원 차단 false 일 경우 회원 차단 해제
		if(isBlocked){
			// Both branches pass a MemberBlockAction for the same member, which BlockDialogs can
			// run once the block or unblock is done.
			BlockDialogs.showBlockMemberDialog(
					activity,
					targetMemberId,
					targetNickName,
					new MemberBlockAction(targetMemberId)
			);
		}else{
			// The unblock dialog takes an extra false argument that the block dialog does not.
			BlockDialogs.showUnblockMemberDialog(
					activity,
					targetMemberId,
					targetNickName,
					new MemberBlockAction(targetMemberId),
					false
			);
		}
	}

	/**
	 * Runs after a block or unblock succeeded: the member's comments flip their blocked state.
	 */
	public final class MemberBlockAction implements Runnable {
		public final String memberId;

		public MemberBlockAction(String memberId) {
			this.memberId = memberId;
		}

		@Override
		public void run() {
			// Works on the adapter's current rows, so it only affects comments already loaded.
			commentAdapter.replaceBlockData(memberId);
		}
	}
}
