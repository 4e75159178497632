/*
 * Lists reviews of all books or of one book in a paged RecyclerView, with two sort orders,
 * "redate" and "weekbest". Tab selection writes the page and order into a single pager request.
 * requestList enqueues it, and OnNetDataComplete either diffs page 1 into the adapter or appends
 * later pages, then calls finishLoading. If the order changes while a reply is in flight, that
 * reply is dropped and resent. onResume applies changes made outside the list: recommend and
 * delete positions stored in prefs, blocked members collected in the static memberSetUpdater sets,
 * and the static redateOnResume flag, plus a login that happened since onCreate.
 */
package com.belnovex.mobile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CriticismAdapter;
import app.auth2.UserManager;
import app.base.BaseActivity;
import app.members.MemberSetUpdater;
import app.model.BoardPost;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.PopupQueue;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.reader.listeners.MultiActionClickListener;
import app.reader.listeners.MultiTargetClickListener;
import app.reader.listeners.NavigationClickListener;
import app.ui.SwitchClickListener;
import app.ui.handlers.CriticismItemClickListener;
import app.ui.handlers.CriticismRefreshListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCriticism extends BaseActivity implements ResponseListener, ViewTreeObserver.OnScrollChangedListener {
	
	/**
	 * Static, so its joined and pending sets are shared by all instances and outlive the activity.
	 * onCreate empties them, and onResume applies them to the list and then empties them.
	 */
	public static final MemberSetUpdater memberSetUpdater = new MemberSetUpdater();

	public String bookCode = "";
	public String title = "작품 서평";
	public boolean loggedIn = false;

	// true = 리스트 로딩 중
	public boolean loading = false;
	public int totalPages = 0;
	public int page = 0;
	/**
	 * Set only by the scroll listener, so that a failed reply can step the pager back one page.
	 */
	private boolean pageAdvanced = false;
	/**
	 * True when a request for a different order was asked for while one was loading.
	 */
	private boolean requestPending = false;
	/**
	 * The order that the in-flight request was sent with. requestList compares it with orderBy.
	 */
	private String loadingOrder = "";
    
	public ActivityCriticism activity;
	
	public RecyclerView criticismList;
	public CriticismAdapter criticismAdapter;
    public LinearLayout noticeLayout;
    public TextView noticeText;

    public SwipeRefreshLayout refreshLayout;
    
    public LinearLayout tabLayout;
    public LinearLayout selectedTabLayout;
    /**
     * Intent extra. The value "1" opens the weekbest tab when no book is given.
     */
    public String position = "";
    
    public int requestId;
    /**
     * One request object shared by paging, tab switches and refresh. Its page and orderby params
     * carry the current state.
     */
    public HttpRequest pager;
    
    public TextView redateTab;
    public TextView weekBestTab;
    public String orderBy = "";
    						 
    public TextView writeButton;
    public TextView viewButton;

	// 다음 onResume 때 최신순 목록을 다시 불러올지 여부
	public static boolean redateOnResume = false;

	public final CriticismScrollListener scrollListener = new CriticismScrollListener();

	private final class CriticismScrollListener extends RecyclerView.OnScrollListener {
		@Override public void onScrolled(RecyclerView rv, int dx, int dy) {
			super.onScrolled(rv, dx, dy);
			// Pull-to-refresh is first disabled, then re-enabled only when the notice is visible
			// or the list is at its top (it cannot scroll up).
			if (refreshLayout != null) {
				// 최상단이거나 안내 문구가 보일 때만 당겨서 새로고침 활성화
				refreshLayout.setEnabled(false);
				if (noticeLayout.getVisibility() == View.VISIBLE) {
					refreshLayout.setEnabled(true);
				} else {
					if (criticismList != null && !criticismList.canScrollVertically(-1)) {
						refreshLayout.setEnabled(true);
					}
				}
			}

			// 목록 끝에 닿으면 다음 페이지 요청
			if (!criticismList.canScrollVertically(1)
					&& !loading
					&& totalPages >= (page + 1)) {
				// Same rule as the comment screen: the page moves only while total pages still
				// covers page + 1, and only a positive result sends a request.
				page = pager.addToPage(1);
				if (page > 0) {
					// The id of the shown progress dialog is kept in prefs. A new one is shown
					// only when none is stored (0 or less), and finishLoading removes it and
					// stores 0 again.
					if (PrefsHelper.getInt(activity, "int_set_tab_list_type_progress_loader_id") <= 0) {
						int id = RequestCounter.INSTANCE.getNumber() + 5000000;
						PrefsHelper.putInt(activity, id, "int_set_tab_list_type_progress_loader_id");
						PopupQueue.INSTANCE.showFor(activity, id);
					}
					pageAdvanced = true;
					requestList(true);
				}
			}
		}
	}

    public ActivityCriticism() {
		super();
        this.loading = false;
        this.totalPages = 0;
        this.page = 0;
        this.title = "작품 서평";
        this.bookCode = "";
        this.orderBy = "";
    }

	/**
	 * The common end of every reply path. It updates the notice, clears loading, stops the refresh
	 * spinner and dismisses the paging progress dialog. The view updates are skipped once the
	 * window or decor view is gone.
	 */
	public void finishLoading() {
		if (activity != null &&
			activity.getWindow() != null &&
			activity.getWindow().getDecorView() != null) {
			if (noticeLayout != null && noticeText != null) {
				noticeLayout.setOnClickListener(null);
				if (criticismAdapter != null && criticismAdapter.getItemCount() > 0) {
					noticeLayout.setVisibility(View.GONE);
				} else {
					// Only the text changes when the list is empty. The notice's visibility is
					// left as it is here.
					noticeText.setText(activity.getResources().getString(R.string.criticism_list_basic_notice_no_data));
				}
			}
		}

		// Clears loading, which lets the scroll listener and requestList send again.
		if (loading) loading = !loading;

		if (refreshLayout != null && refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);

		// The stored id is removed only while a dialog is showing. Otherwise it stays in prefs.
		if (PopupQueue.INSTANCE.isDialogShowing()) {
			int id = PrefsHelper.getInt(activity, "int_set_tab_list_type_progress_loader_id");
			if (id > 0) {
				PopupQueue.INSTANCE.removeId(id);
				PrefsHelper.putInt(activity, 0, "int_set_tab_list_type_progress_loader_id");
			}
		}
	}
	
	public void requestList(boolean refresh) {
		if (!loading) {
			loading = true;
			// Records the order this request carries, so a later tab switch can tell whether the
			// reply will be stale.
			loadingOrder = orderBy;
			getNetManager().enqueue(requestId, pager, this, refresh);
		} else {
			// Only another order makes the reply in flight stale; a call for the same order is dropped.
			requestPending = !orderBy.equals(loadingOrder);
		}
	}
	
	/**
	 * Resets the pager to page 1 with the new order before requesting. If a load is in flight,
	 * requestList only marks it stale, and only when the order differs.
	 */
	public void selectRedateTab() {
		orderBy = "redate";

		redateTab.setTextColor(this.getResources().getColor(R.color.tab_text_selected));
		weekBestTab.setTextColor(this.getResources().getColor(R.color.tab_text));

        // The page is reset because a new order starts the list over, and page 1 triggers a full
        // replace in OnNetDataComplete.
        pager.putParam("page", "1");
        pager.putParam("orderby", orderBy);
        requestList(true);
	}

	public void selectWeekBestTab() {
		orderBy = "weekbest";

		redateTab.setTextColor(this.getResources().getColor(R.color.tab_text));
		weekBestTab.setTextColor(this.getResources().getColor(R.color.tab_text_selected));

        pager.putParam("page", "1");
        pager.putParam("orderby", orderBy);
        requestList(true);
	}
	
    @Override
	public void OnNetDataComplete(HttpResponse2 resp) {
		// The flag is copied and cleared before any return, so it never carries over to the next
		// reply.
		final boolean advanced = pageAdvanced;
		pageAdvanced = false;
		// A reply made stale by a request asked for meanwhile (a tab switch) is dropped, and that
		// request is sent under a fresh id, since this reply's loader is cleared after this call.
		if (requestPending) {
			requestPending = false;
			// loading is cleared before requestList, since the gate there would otherwise drop the
			// resend. requestList then records loadingOrder from the current orderBy.
			requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
			loading = false;
			requestList(true);
			return;
		}
		if (ResponseHandler2.handleResponse(resp, true, true)) {
			try {
				JSONObject ro = new JSONObject(resp.body);
				// A reply without a "criticism" array leaves the list and paging unchanged, but
				// finishLoading still runs.
				if (ro.has("criticism")) {
					List<BoardPost> newItems = new ArrayList<>();

					ro.getInt("status");
					int total = ro.getInt("total_cnt");
					int currentPage = ro.getInt("page");
					int pageSize = ro.getInt("offset");

					page = currentPage;
					// Rounds up. For example, total 41 with offset 20 gives 3 pages, and the
					// scroll listener stops after page 3.
					totalPages = (int) Math.ceil((double) total / pageSize);

					JSONArray criticismArray = ro.getJSONArray("criticism");
					for (int i = 0; i < criticismArray.length(); i++) {
						BoardPost criticism = BoardPost.fromJson(criticismArray.getJSONObject(i));
						newItems.add(criticism);
					}

					if (criticismAdapter != null) {
						List<BoardPost> currentItems = criticismAdapter.items;
						// The diff is calculated before currentItems is cleared, because the
						// callback reads the same list object that is about to be emptied and
						// refilled.
						if (currentPage <= 1) {
							// 첫 페이지는 전체 교체
							DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
									new CriticismAdapter.CriticismDiffCallback(currentItems, newItems)
							);
							//기존 데이터 제거
							currentItems.clear();
							//새 데이터 추가
							currentItems.addAll(newItems);
							diffResult.dispatchUpdatesTo(criticismAdapter);
						} else {
							// Appends after the existing rows. For example, 20 rows plus 20 new
							// ones notify positions 20 to 39 as inserted.
							int start = currentItems.size();
							currentItems.addAll(newItems);
							criticismAdapter.notifyItemRangeInserted(start, newItems.size());
						}
					}
				}
				// Also runs for a reply without "criticism", so loading is always released on the
				// success path.
				finishLoading();
			} catch (JSONException ignored) {
				AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
				finishLoading();
			}
		} else {
			// A failed page from scrolling is undone, so the next scroll asks for it again.
			if (advanced) {
				page = pager.addToPage(-1);
			}
			finishLoading();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_criticism);

		activity = this;

		// 인텐트------------------------------------------------------------------------------------------------------------------------------
		Bundle bundles = getIntent().getExtras();
		if (bundles != null) {
			if (bundles.containsKey("book_code")) {
				bookCode = bundles.getString("book_code");
			}
			if (bundles.containsKey("title")) {
				title = bundles.getString("title");
			}
			if (bundles.containsKey("position")) {
				position = bundles.getString("position");
			}
		}
		
		// 네팅 변수
		requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
		// Built for bookCode, which must already be read from the intent. An empty code is passed
		// through as it is.
		pager = ApiRequests.getCriticismList(activity, bookCode);

		//----------------------------------------------------------------------------------------------------------------------------------
		setTitle(title);
		
		// 초기화 설정 부분-----------------------------------------------------------------------------------------------------------------------
		// 추천 및 삭제
		PrefsHelper.clear(activity, "str_key_criticism_recommend");
		// Recommend and delete positions left over from an earlier screen are dropped, so the
		// first onResume does not apply them to this new list.
		PrefsHelper.clear(activity, "str_key_criticism_delete");

		// 차단된 회원 리스트 초기화
		((java.util.Set<String>) memberSetUpdater.joined).clear();
		((java.util.Set<String>) memberSetUpdater.pending).clear();
		// 회원/비회원 구분
		loggedIn = UserManager.hasValidToken(activity);
		
		//----------------------------------------------------------------------------------------------------------------------------------
		criticismList = (RecyclerView) findViewById(R.id.review_contents);
		criticismList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
		// 더 보기 로딩용 스크롤 리스너 등록
		criticismList.addOnScrollListener(scrollListener);

		criticismAdapter = new CriticismAdapter(activity, LoaderManager.getInstance(this), new ArrayList<BoardPost>());
		criticismAdapter.listener = new CriticismItemClickListener(this);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlayout_refresh);
		refreshLayout.setEnabled(true);
		refreshLayout.setOnRefreshListener(new CriticismRefreshListener(this));
		
		tabLayout = (LinearLayout) findViewById(R.id.llyout_tab);
		selectedTabLayout = (LinearLayout) findViewById(R.id.llyout_criticism_selected);
		writeButton = (TextView) findViewById(R.id.tview_criticism_write);
		viewButton = (TextView) findViewById(R.id.tview_criticism_view);
		
		// With a book given, the book's bar with write and view buttons replaces the order tabs.
		if (!AppUtils.isEmpty2(bookCode)) {
			selectedTabLayout.setVisibility(View.VISIBLE);
			tabLayout.setVisibility(View.GONE);
			
		    writeButton.setOnClickListener(new MultiActionClickListener(this, 5));
		    viewButton.setOnClickListener(new NavigationClickListener(this, 5));
		} else {
			selectedTabLayout.setVisibility(View.GONE);
			tabLayout.setVisibility(View.VISIBLE);
		}
		
		noticeLayout = (LinearLayout) findViewById(R.id.llayout_criticism_list_notice);
        noticeText = (TextView) findViewById(R.id.tview_criticism_list_notice);

		noticeText.setText("");
		
		redateTab = (TextView) findViewById(R.id.btRedate);
		weekBestTab = (TextView) findViewById(R.id.btWeekBest);

		redateTab.setOnClickListener(new MultiTargetClickListener(this, 3));
		weekBestTab.setOnClickListener(new SwitchClickListener(this, 1));

		criticismList.setAdapter(criticismAdapter);

		// The first call sends a redate request. While it is in flight, a second redate call
		// matches loadingOrder and is dropped. A weekbest call sets requestPending, so the redate
		// reply is discarded and a weekbest request is sent instead.
		selectRedateTab();
		
		if (AppUtils.hasText(bookCode)) {
			selectRedateTab();
		}
		else {
			// The position extra applies only when no book is given.
			if (position.equals("1")) {
				selectWeekBestTab();
			} else {
				selectRedateTab();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// 추천
		if (PrefsHelper.hasJsonKey(activity, "str_key_criticism_recommend", "position")) {
			// The position is applied only if it is numeric and inside the current list.
			String position = PrefsHelper.getJsonString(activity, "str_key_criticism_recommend", "position");
			if (AppUtils.isNumeric(position)) {
				int positionInt = Integer.parseInt(position);
				if (criticismAdapter.items.size() > positionInt && positionInt >= 0) {
				// cntRecom is parsed as an int and stored back as a string, for example "4"
				// becomes "5".
				int count = Integer.parseInt(criticismAdapter.getItem(positionInt).cntRecom);
				
				// 숫자 증가
				count += 1;
				
				BoardPost item = criticismAdapter.getItem(positionInt);
				item.cntRecom = "" + count;
				criticismAdapter.items.set(positionInt, item);
				criticismAdapter.notifyItemChanged(positionInt);
				}
			}
			// Cleared whether or not it was applied, so each recommend counts once.
			PrefsHelper.clear(activity, "str_key_criticism_recommend");
		}
		
		// 삭제
		if (PrefsHelper.hasJsonKey(activity, "str_key_criticism_delete", "position")) {
			String position = PrefsHelper.getJsonString(activity, "str_key_criticism_delete", "position");
			if (AppUtils.isNumeric(position)) {
				int positionInt = Integer.parseInt(position);
				List<BoardPost> items = criticismAdapter.items;
				// Removes the row in place and notifies only that position, so the other rows keep
				// their scroll state.
				if (positionInt >= 0 && items.size() > positionInt && items.get(positionInt) != null) {
					items.remove(positionInt);
					criticismAdapter.notifyItemRemoved(positionInt);
				}
			}
			PrefsHelper.clear(activity, "str_key_criticism_delete");
		}

		// 회원 차단
		if(!(((java.util.Set<String>) memberSetUpdater.joined).isEmpty() && ((java.util.Set<String>) memberSetUpdater.pending).isEmpty())){
			// Members in joined have each of their loaded posts flagged isBlockedBoard "Y".
			// Members in pending are passed to markAsRead. Both sets are then emptied so the
			// change is applied once.
			for(String memberId : ((java.util.Set<String>) memberSetUpdater.joined)){
				for (BoardPost item : criticismAdapter.items) {
					if(item.memberId.equals(memberId)) item.isBlockedBoard = "Y";
				}
				criticismAdapter.notifyDataSetChanged();
			}
			
			for (String memberId : ((java.util.Set<String>) memberSetUpdater.pending)) criticismAdapter.markAsRead(memberId);
			((java.util.Set<String>) memberSetUpdater.joined).clear();
			((java.util.Set<String>) memberSetUpdater.pending).clear();
		}

		// 최신순 정렬 상태면 목록 다시 불러오기
		if(redateOnResume){
			// The list reloads from page 1 only if redate is the current order. The flag is reset
			// either way.
			if(orderBy.equals("redate")) {
				selectRedateTab();
			}
			redateOnResume = false;
		}

		// A non-empty stored criticism id reloads the redate list. The key is cleared either way.
		if(PrefsHelper.hasJsonKey(activity, "str_key_criticism_id", "criticism_id")) {
			String criticism_id = PrefsHelper.getJsonString(activity, "str_key_criticism_id", "criticism_id");
			if(!AppUtils.isEmpty2(criticism_id)) {
				if(orderBy.equals("redate")) {
					selectRedateTab();
				}
			}
			//키값 지워줌
			PrefsHelper.clear(activity, "str_key_criticism_id");
		}

		// 회원 인증 관련
		if (!loggedIn) {
			// loggedIn was captured in onCreate. A token that appeared since then gets a fresh id
			// and pager with the current order, and loggedIn is set so this happens only once.
			if (UserManager.hasValidToken(activity)) {
				requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
				loggedIn = true;
				pager = ApiRequests.getCriticismList(activity, bookCode);
				pager.putParam("orderby", orderBy);
				requestList(true);
			}
		}
	}

	/**
	 * Left empty. Refresh gating and paging run in scrollListener instead.
	 */
	@Override
	public void onScrollChanged() {
		
	}
}
