/*
 * Shows one paged book list in a RecyclerView and keeps it filled as the user scrolls. loadData
 * starts a LoadListTask, which either passes a cached response from BookListDatabase straight to
 * OnNetDataComplete or enqueues itemRequest on the ImageLoader with this fragment as listener.
 * OnNetDataComplete parses the JSON, drops excluded recommendations, and replaces or extends the
 * adapter's items. API responses are saved through SavePurchaseTask before finallyProcess runs.
 * finallyProcess ends a load by updating the notice, clearing isLoading and removing the spinner
 * and progress popup. The scroll listener advances itemRequest's page near the bottom, and
 * EventBus events redraw rows between onCreate and onDestroy.
 */
package app.booklist2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityMain;
import com.belnovex.mobile.ActivityRecommendService;
import com.belnovex.mobile.R;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;
import com.belnovex.mobile.viewer.ActivityViewerV2;

import app.adapter.BuyInfoAdapter;
import app.adapter.VisibleItemFinder;
import app.analytics.AnalyticsLogger;
import app.auth2.UserManager;
import app.booklist.BookListDatabase;
import event.AwardEvent;
import event.HeartSignalEvent;
import app.model.Book2;
import app.model.ItemRecord;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ImageLoader;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.PopupQueue;
import app.prefs.ApiRequests;
import app.prefs.BookViewerUtils;
import app.prefs.MainMenuConfig;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;
import app.util.SendResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListFragment extends Fragment implements ResponseListener, ViewTreeObserver.OnScrollChangedListener {
    public static final int INITIAL_INDEX = 0;

    public ImageLoader loader;
    /**
     * List requests are enqueued under this ID; onCreate derives it from RequestCounter plus a
     * fixed offset.
     */
    public int loaderId;
    public kotlin.jvm.functions.Function0<Void> callback;
    public String listType;
    public int pagerPosition;
    public HttpRequest itemRequest;
    /**
     * Set by loadData and cleared only in finallyProcess; while it is true, loadData starts
     * nothing and the scroll listener requests no further page.
     */
    public boolean isLoading = false;
    /**
     * Computed in OnNetDataComplete from total_cnt and offset; the scroll listener asks for
     * another page only while totalPages is at least currentPage + 1.
     */
    public int totalPages = 0;
    public int currentPage = 0;
    /**
     * -1 means no saved position; onViewCreated restores the scroll only when both this and
     * savedScrollOffset are 0 or more.
     */
    public int savedScrollPosition = -1;
    public int savedScrollOffset = -1;
    public TextView noticeText;
    public LinearLayout noticeLayout;
    public RecyclerView recyclerView;
    public BuyInfoAdapter adapter;
    public VisibleItemFinder scrollTracker;
    public SwipeRefreshLayout refreshLayout;
    /**
     * With listType type_locker, a value of 1 sets the auto-paging limit to 0 in the scroll
     * listener, so scrolling never loads another page.
     */
    public int lockerState = 0;
    public TextView countView;
    public boolean isOptionChange = false;
    public String orderby = "";
    public String store = "";
    public final String query = "";
    public String sortClass = "";

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            savedScrollPosition = savedInstanceState.getInt("mScrollBarPosition");
            savedScrollOffset = savedInstanceState.getInt("mScrollBarScrollY");
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onAwardResult(final AwardEvent event) {
        if (adapter != null) {
            for (int i = 0; i < adapter.items.size(); i++) {
                Book2 book = adapter.items.get(i);
                if (book.bookCode.equals(event.bookCode)) {
                    adapter.items.get(i).isVoted = "true";
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Same keys as written by onSaveInstanceState; the values are applied to the layout
            // manager in onViewCreated.
            savedScrollPosition = savedInstanceState.getInt("mScrollBarPosition");
            savedScrollOffset = savedInstanceState.getInt("mScrollBarScrollY");
        }
        loader = ImageLoader.obtain(this.getActivity(), LoaderManager.getInstance(this.getActivity()));

        this.loaderId = RequestCounter.INSTANCE.getNumber() + 1000000;

        // 전달인자를 처리한다.
        Bundle args = this.getArguments();
        // itemRequest has no default: onCreateView and the load path use it directly, so the
        // arguments are expected to carry itemrequest.
        if (args != null) {
            if (args.containsKey("listtype")) {
                this.listType = args.getString("listtype");
            }
            if (args.containsKey("pagerposition")) {
                this.pagerPosition = args.getInt("pagerposition");
            }
            if (args.containsKey("itemrequest")) {
                this.itemRequest = args.getParcelable("itemrequest");
            }
        }
        // Paired with org.greenrobot.eventbus.EventBus.getDefault().unregister(this) in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * 프래그먼트 스크린에 표시될 뷰 계층구조를 포함하는 뷰 객체를 반환한다.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_book_list_buy, container, false);
        // Each newly created view starts requesting from page 1, while currentPage keeps its old
        // value until a response sets it.
        this.itemRequest.putParam("page", "1");
        return rootView;
    }

    @Override
    public final void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // 이벤트 리스너를 제거한다.
        if (this.recyclerView != null) {
            // Detaches the scroll listener, layout manager and adapter so the destroyed view
            // hierarchy keeps no hold on them; onViewCreated builds a new adapter and attaches
            // everything again.
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView.setLayoutManager(null);
            this.recyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onHeartSignalItemUpdate(final HeartSignalEvent event) {
        // Redraws the whole list whenever it has at least one row, whatever the event carries.
        if (adapter != null && adapter.items.size() > 0) {
            String bookCode = adapter.items.get(0).bookCode;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the loader for network responses and directly by LoadListTask with a cached
     * response. Only responses whose source is "api" store server_date and are written back to the
     * database.
     */
    @Override
    public final void OnNetDataComplete(final HttpResponse2 _data) {
        // Any response that handleResponse rejects steps a failed next page back and goes to
        // finallyProcess, so the loading state is still reset.
        if (ResponseHandler2.handleResponse(_data, this.getUserVisibleHint(), true)) {
            try {
                JSONObject mainJson = new JSONObject(_data.body);
                // 모델 데이터가 있다면
                if (mainJson.has("books")) {
                    // 책 정보를 불러온다.
                    ArrayList<Book2> data = new ArrayList<>();
                    // getInt throws JSONException when status, total_cnt, page or offset is
                    // missing or not numeric, which sends the whole response to the catch block
                    // below.
                    int retCode = mainJson.getInt("status");
                    int totalCnt = mainJson.getInt("total_cnt");
                    int pageCnt = mainJson.getInt("page");
                    int pageSize = mainJson.getInt("offset");
                    String serverDate = AppUtils.optStringSafe("server_date", mainJson);

                    // 추천 API 예외 처리
                    if (pageCnt == 1 && this.listType.equals("type_recommend_service_list")) {
                        // On the first page of the recommendation list inside
                        // ActivityRecommendService, a logged-in user sees the server's
                        // recommend_intro text and a guest sees a fixed description.
                        if (this.getActivity() instanceof ActivityRecommendService) {
                            if (UserManager.hasValidToken(this.getActivity())) {
                                String description = AppUtils.optStringSafe("recommend_intro", mainJson);
                                String modelType = AppUtils.optStringSafe("model_type", mainJson);
                                ((ActivityRecommendService) this.getActivity()).showMessage(description);
                            } else {
                                ((ActivityRecommendService) this.getActivity()).showMessage(this.getResources().getString(R.string.recommend_service_description_guest));
                            }
                        }
                    }
                    // Api 호출일때 서버 날짜를 저장한다
                    if (_data.source.equals("api")) {
                        // The stored server date is only replaced when the response carries a
                        // non-empty server_date.
                        if (AppUtils.hasText(AppUtils.optStringSafe("server_date", mainJson)))
                            PrefsHelper.putString(this.getActivity(), "bool_app_info_server_date", AppUtils.optStringSafe("server_date", mainJson));
                    }
                    // 페이징 처리
                    this.currentPage = pageCnt;
                    // Example: total_cnt 45 with offset 20 gives ceil(2.25) = 3 pages. The
                    // division is in doubles, so an offset of 0 gives Integer.MAX_VALUE pages for
                    // a positive count and 0 pages for a count of 0.
                    this.totalPages = (int) Math.ceil((double) totalCnt / (double) pageSize);
                    // books 항목에서 데이터 유형을 처리한다.
                    JSONArray records = mainJson.getJSONArray("books");
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject bookInfo = records.getJSONObject(i);
                        Book2 book = Book2.fromJson(bookInfo);
                        boolean isValid = true;
                        //
                        // 다시보기 제외 목록에 있는 경우는 결과에서 제외한다 (추천 서비스에만 적용한다)
                        // 작품 코드가 있으면 JSON 필드에 {key:작품코드, value:제외일시} 형태로 저장되어 있으므로
                        // 작품코드 (Json Key)가 존재하는지 확인한다.
                        //
                        if (this.listType.equals("type_recommend_service_list") && PrefsHelper.getJsonLength(this.getActivity(), "json_rso_exclude_list") > 0) {
                            if (PrefsHelper.hasJsonKey(this.getActivity(), "json_rso_exclude_list", book.bookCode)) {
                                // 값이 있으면 제외 기간이 지났는지 확인하고 지나지 않았으면 결과에서 제외한다.
                                String excludeDate = PrefsHelper.getJsonString(this.getActivity(), "json_rso_exclude_list", book.bookCode);
                                // A book is left out while the time since its exclusion is at most
                                // BookViewerUtils.TEN_MINUTES; once past that its key is removed,
                                // so later pages no longer check it.
                                if (AppUtils.getTimeDifference(1, excludeDate, AppUtils.getNowDateTime()) <= BookViewerUtils.TEN_MINUTES) {
                                    // 기간이 지나지 않았으면 포함하지 않는다.
                                    isValid = false;
                                } else {
                                    // 기간이 지나면 제외 목록에서 제거하고 포함한다.
                                    PrefsHelper.removeJsonKey(this.getActivity(), "json_rso_exclude_list", book.bookCode);
                                }
                            }
                        }
                        if (isValid) {
                            data.add(book);
                        }
                    }
                    // 어댑터에 추가
                    if (this.adapter != null) {
                        // A response for page 1 or lower replaces the whole list; later pages
                        // append. For example, 20 rows plus a page with 18 kept books notifies
                        // positions 20 to 37 as inserted. Exclusions can make a page shorter than
                        // offset.
                        if (pageCnt <= 1) {
                            this.adapter.items = data;
                            this.adapter.notifyDataSetChanged();
                        } else {
                            int index = this.adapter.items.size();
                            this.adapter.items.addAll(data);
                            this.adapter.notifyItemRangeInserted(index, data.size());
                        }
                        this.adapter.getItemCount();
                    }
                    // 구매목록을 카운트를 표시한다
                    if (this.countView != null) {
                        // Shows the server's total_cnt, which can exceed the rows in the adapter
                        // when books were excluded or more pages remain.
                        this.countView.setText("" + totalCnt);
                    }
                    // 로컬 북마크 동기화 초기화
                    if (this.getActivity() instanceof ActivityMain && this.getUserVisibleHint()) {
                        // Only the visible fragment in ActivityMain clears these local bookmark,
                        // favorite and heart-signal preferences, and only on the first page, so
                        // paging does not clear them again.
                        if (pageCnt <= 1) {
                            PrefsHelper.clear(this.getActivity(), "str_user_local_bookmark_info_sort_no");
                            PrefsHelper.clear(this.getActivity(), "str_user_local_bookmark_info_cnt_chapter");
                            PrefsHelper.clear(this.getActivity(), "str_user_favorite_subscribe");
                            PrefsHelper.clear(this.getActivity(), "str_user_local_reg_favorite");
                            PrefsHelper.clear(this.getActivity(), "str_user_book_heart_signal");
                        }
                    }
                    // 백그라운드 쓰레드에서 디스크에 데이터 저장을 위임한다
                    // ex. API 결과를 DB에 저장한다.
                    if (_data.source.equals("api")) {
                        // For API data, finallyProcess runs in SavePurchaseTask.onPostExecute
                        // after the database write; other data is not written again and goes
                        // straight to finallyProcess. The record carries the label, pager
                        // position, request and response that SavePurchaseTask passes to
                        // deleteBookList and insertBookList.
                        ItemRecord rec = new ItemRecord();
                        rec.label = "type_buy";
                        rec.count = this.pagerPosition;
                        rec.primary = this.itemRequest;
                        rec.secondary = _data;
                        (new SavePurchaseTask(this)).execute(rec);
                    } else {
                        finallyProcess();
                    }

                } else {
                    // 모델 데이터가 없다면
                    finallyProcess();
                }
            } catch (JSONException e) {
                // A failed next page steps the request's page back, so the next scroll asks for it
                // again.
                if (this.itemRequest.addToPage(0) > 1) {
                    this.currentPage = this.itemRequest.addToPage(-1);
                }
                // finallyProcess only runs once the error dialog reports its result, so isLoading
                // stays true while the dialog is open and scrolling cannot start another load.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, new SendResultListener(new app.util.InputValidator() {
                    @Override
                    public void OnSendExceptionResult(boolean _isSend) {
                        finallyProcess();
                    }
                }));
            }
        } else {
            if (this.itemRequest.addToPage(0) > 1) {
                this.currentPage = this.itemRequest.addToPage(-1);
            }
            finallyProcess();
        }
    }

    /**
     * Ends a load whatever its outcome. It first clears any old click listener on the notice, so
     * only the logged-out state, which installs LoginClickListener, leaves it clickable. With a
     * valid login the notice shows the no-data text for a missing or empty adapter and is hidden
     * otherwise.
     */
    public final void finallyProcess() {
        // 빈 목록일 경우 설명문 표시
        if (this.getActivity() != null && this.getActivity().getWindow() != null && this.getActivity().getWindow().getDecorView() != null) {
            if (this.noticeLayout != null && this.noticeText != null) {

                this.noticeLayout.setOnClickListener(null);

                if (UserManager.hasValidToken(this.getActivity())) {
                    if (this.adapter == null || this.adapter.getItemCount() <= 0) {
                        this.noticeText.setText(this.getActivity().getResources().getString(R.string.list_buy_notice_no_data));
                        this.noticeLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.noticeLayout.setVisibility(View.GONE);
                    }
                } else {
                    this.noticeText.setText(this.getActivity().getResources().getString(R.string.list_basic_not_login));
                    this.noticeLayout.setOnClickListener(new LoginClickListener(this));
                    this.noticeLayout.setVisibility(View.VISIBLE);
                }

                if (this.getActivity() instanceof ActivityBookDetail) {
                    int paddingBottom = ((ActivityBookDetail) this.getActivity()).getBookDetailInfoHeight();

                    // Padding is added only when the notice has been laid out with a height above
                    // 0 and is taller than the detail info height; before layout getHeight is 0,
                    // so no padding is set.
                    if (this.noticeLayout.getHeight() > 0 && paddingBottom > 0 && this.noticeLayout.getHeight() > paddingBottom) {
                        this.noticeLayout.setPadding(0, 0, 0, paddingBottom);
                    }
                } else {
                    this.noticeLayout.setPadding(0, 0, 0, 0);
                }
            }
        }
        // 로딩여부 해제
        if (this.isLoading) {
            // Cleared whether or not the fragment is visible, so a hidden fragment can load again
            // later.
            this.isLoading = false;
        }
        if (this.getUserVisibleHint()) {
            if (this.refreshLayout != null && this.refreshLayout.isRefreshing()) {
                this.refreshLayout.setRefreshing(false);
            }
            // When a popup is showing, the ID saved by the scroll listener is removed and the
            // preference reset to 0, which lets the next bottom scroll show a new popup. The key
            // is the same for every BookListFragment, so whichever visible one finishes first
            // removes it.
            if (PopupQueue.INSTANCE.isDialogShowing()) {
                int progressLoaderId = PrefsHelper.getInt(this.getActivity(), "int_set_tab_list_type_progress_loader_id");
                if (progressLoaderId > 0) {
                    PopupQueue.INSTANCE.removeId(progressLoaderId);
                    PrefsHelper.putInt(this.getActivity(), 0, "int_set_tab_list_type_progress_loader_id");
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only the visible fragment with a list type and adapter redraws its rows when resumed.
        if (this.getUserVisibleHint()) {
            if (this.listType != null && this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // scroll bar position 저장
        if (this.listType != null && this.recyclerView != null) {
            // Saves the first visible adapter position and the pixel top of the first attached
            // child. A top row partly scrolled off has a negative top, in which case onViewCreated
            // skips the restore.
            this.savedScrollPosition = scrollTracker.findFirstVisiblePosition();
            View topView = this.recyclerView.getChildAt(0);
            this.savedScrollOffset = (topView == null) ? 0 : topView.getTop();
        }

        // Without a list type or RecyclerView the previously saved values are written again.
        savedInstanceState.putInt("mScrollBarPosition", this.savedScrollPosition);
        savedInstanceState.putInt("mScrollBarScrollY", this.savedScrollOffset);
    }

    @Override
    public final void onScrollChanged() {

    }

    /**
     * Holds the fragment weakly, so a queued write does not keep a destroyed fragment reachable; a
     * fragment collected before the write skips it, and one collected before onPostExecute does
     * not reach finallyProcess.
     */
    public static final class SavePurchaseTask extends AsyncTask<ItemRecord, Integer, Void> {
        public final WeakReference<BookListFragment> fragmentRef;

        public SavePurchaseTask(BookListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected final Void doInBackground(ItemRecord... arg0) {
            BookListFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                //데이터 베이스에 저장
                ItemRecord rec = arg0[0];
                // Deletes rows stored under the same pager position, label and query string before
                // inserting, so the new response replaces any earlier copy for this request.
                BookListDatabase.deleteBookList(fragment.getActivity(), rec.count, rec.label, AppUtils.buildQueryString(rec.primary.params));
                BookListDatabase.insertBookList(fragment.getActivity(), rec.label, rec.count, rec.primary, rec.secondary);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            if (!isCancelled()) {
                BookListFragment fragment = this.fragmentRef.get();
                if (fragment != null) {
                    fragment.finallyProcess();
                }
            }
        }
    }

    /**
     * Decides between cache and network for one load. The five named list types yield null and go
     * to the network; any other type reads the database under the type_buy label and pager
     * position. onPostExecute enqueues itemRequest with forceRefresh when the result is null, and
     * otherwise passes the cached response straight to OnNetDataComplete.
     */
    public static final class LoadListTask extends AsyncTask<Boolean, Integer, HttpResponse2> {
        public final WeakReference<BookListFragment> fragmentRef;
        public boolean forceRefresh = false;

        public LoadListTask(BookListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected final HttpResponse2 doInBackground(Boolean... arg0) {
            // Kept for onPostExecute, which passes it as the last argument of loader.enqueue.
            this.forceRefresh = arg0[0];

            try {
                BookListFragment fragment = this.fragmentRef.get();
                if (fragment != null) {
                    int listType = -1;
                    switch (fragment.listType) {
                        case "type_buy":
                            listType = 0;
                            break;
                        case "type_recommend_service_list":
                            listType = 1;
                            break;
                        case "type_rent_coupon":
                            listType = 2;
                            break;
                        case "type_history":
                            listType = 3;
                            break;
                        case "type_locker":
                            listType = 4;
                            break;
                    }
                    switch (listType) {
                        case 0: // 내서재 구매작품
                        case 1: // 추천 서비스
                        case 2: // 리워드 이용 작품
                        case 3: // 열람 목록
                        case 4: // 내 서재 (구독이용)
                            return null;
                        default:
                            return BookListDatabase.loadBookList(fragment.getActivity(), "type_buy", fragment.pagerPosition, fragment.itemRequest);
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failing database read, is logged and the task returns
                // null, so onPostExecute falls back to a network request.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(HttpResponse2 data) {
            if (!isCancelled()) {
                BookListFragment fragment = this.fragmentRef.get();
                if (fragment != null) {
                    if (data == null) {
                        // 네트워크 요청
                        fragment.loader.enqueue(
                                fragment.loaderId,
                                fragment.itemRequest,
                                fragment,
                                forceRefresh);
                    } else {
                        // 결과 처리
                        fragment.OnNetDataComplete(data);
                    }
                }
            }
        }
    }

    /**
     * Example: with currentPage 3 the loop deletes cached pages 3, 2 and 1 and leaves itemRequest
     * at page 1 before reloading; with currentPage 0 nothing is deleted and the page parameter is
     * untouched.
     */
    public final void setListRefresh() {
        // 목록을 새로 고침한다.
        // 현재 페이지부터 첫 페이지까지 저장된 목록을 지운다
        HttpRequest rr = this.itemRequest;
        for (int i = this.currentPage; i > 0; i--) {
            rr.putParam("page", Integer.toString(i));
            BookListDatabase.deleteBookList(this.getActivity(), this.pagerPosition, "type_buy", AppUtils.buildQueryString(rr.params));
        }

        this.loadData(true);
    }

    /**
     * refresh reaches loader.enqueue through LoadListTask. Login-required types without a valid
     * token only run finallyProcess, which can show the login notice. A hidden fragment, or the
     * recommendation list inside ActivityViewerV2, never forces a refresh.
     */
    public final void loadData(boolean refresh) {
        if (this.listType != null) {
            //
            // 로그인이 필수인 경우 로그인 정보가 없으면 오류 메세지만 표시한다.
            //
            if (this.listType.equals("type_favorite") || this.listType.equals("type_history") || this.listType.equals("type_locker") || this.listType.equals("type_rent_coupon")) {
                if (!UserManager.hasValidToken(this.getActivity())) {
                    this.finallyProcess();
                    return;
                }
            }
            // A call made while isLoading is true is dropped, not queued; the flag is cleared in
            // finallyProcess.
            if (this.isLoading != true) {
                this.isLoading = true;

                if (!this.getUserVisibleHint()) {
                    refresh = false;
                } else {
                    if (this.getActivity() instanceof ActivityViewerV2) {
                        if (this.listType.equals("type_recommend_service_list"))
                            refresh = false;
                    }
                }
                // 호출한다 ...
                (new LoadListTask(this)).execute(refresh);
            }
        }
    }

    /**
     * Handles pull-to-refresh enabling and auto-paging; the recommendation list inside
     * ActivityViewerV2 does neither.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if ((BookListFragment.this.getActivity() instanceof ActivityViewerV2) && BookListFragment.this.listType.equals("type_recommend_service_list")) {
                // 예외 처리
            } else {
                // For the visible fragment pull-to-refresh is turned off, then back on only when
                // the notice is showing or the list cannot scroll further up, so a swipe mid-list
                // scrolls instead of refreshing.
                if (BookListFragment.this.getUserVisibleHint()) {
                    if (BookListFragment.this.refreshLayout != null) {
                        BookListFragment.this.refreshLayout.setEnabled(false);
                        if (BookListFragment.this.noticeLayout.getVisibility() == View.VISIBLE) {
                            BookListFragment.this.refreshLayout.setEnabled(true);
                        } else if (BookListFragment.this.listType != null && BookListFragment.this.recyclerView != null) {
                            if (!BookListFragment.this.recyclerView.canScrollVertically(-1)) {
                                BookListFragment.this.refreshLayout.setEnabled(true);
                            }
                        }
                    }
                }
                int visibleItemCount = BookListFragment.this.recyclerView.getChildCount();
                int firstVisibleItem = scrollTracker.findFirstVisiblePosition();
                // 현재 리스트 타입에 따라 자동 요청을 허용할 최대 위치를 정한다
                int notLoadIdx = 99999;
                if (BookListFragment.this.listType != null) {
                    if (BookListFragment.this.listType.equals("type_finish"))
                        notLoadIdx = 500;
                    else if (BookListFragment.this.listType.equals("type_new") || BookListFragment.this.listType.equals("type_novel"))
                        notLoadIdx = 200;
                    else if (BookListFragment.this.listType.equals("type_best"))
                        notLoadIdx = 100;
                    else if (BookListFragment.this.listType.equals("type_locker") && BookListFragment.this.lockerState == 1)
                        notLoadIdx = 0;
                }
                // Example: totalPages 3 and currentPage 2 allow page 3; at currentPage 3 the check
                // fails and no request is made.
                if (!BookListFragment.this.recyclerView.canScrollVertically(1) && notLoadIdx > firstVisibleItem + visibleItemCount && !BookListFragment.this.isLoading && BookListFragment.this.totalPages >= BookListFragment.this.currentPage + 1) {
                    // 부가 처리한다, increment and send request
                    BookListFragment.this.currentPage = BookListFragment.this.itemRequest.addToPage(1);
                    // The page was advanced on the request before it is sent; OnNetDataComplete
                    // steps it back if that page fails.
                    if (BookListFragment.this.currentPage > 0) {
                        //
                        // 현재 활성 화면에서만 프로그레스 팝업 표시
                        //
                        if (BookListFragment.this.getUserVisibleHint()) {
                            // A popup is shown only if none is recorded; its ID is stored so
                            // finallyProcess can remove it after the response.
                            if (PrefsHelper.getInt(BookListFragment.this.getActivity(), "int_set_tab_list_type_progress_loader_id") <= 0) {
                                int progressLoaderId = RequestCounter.INSTANCE.getNumber();
                                progressLoaderId += 5000000;
                                // api 전송 완료후에 progress를 제거하기 위한 변수 설정 (finallyProcess)
                                PrefsHelper.putInt(BookListFragment.this.getActivity(), progressLoaderId, "int_set_tab_list_type_progress_loader_id");
                                PopupQueue.INSTANCE.showFor(BookListFragment.this.getActivity(), progressLoaderId);
                            }
                        }
                        BookListFragment.this.loadData(false);
                    }
                }
            }
        }
    };

    /**
     * Sends the favorite request for one book under its own loader ID, with forceRefresh true, and
     * hands the result to FavoriteResultListener along with the book code and row position;
     * isLoading is not touched.
     */
    public final void requestPage(final int _position, final String _bookCode) {
        int loaderId = RequestCounter.INSTANCE.getNumber() + 4000000;
        HttpRequest rr = ApiRequests.setBookFavorite(this.getActivity(), _bookCode);
        FavoriteResultListener listener = new FavoriteResultListener(this, _bookCode, _position);
        this.loader.enqueue(loaderId, rr, listener, true);
    }

    public final void setCountView(final TextView view) {
        this.countView = view;
        if (this.countView != null && this.adapter != null) {
            // Shows the adapter's row count until the next response, which replaces it with the
            // server's total_cnt.
            this.countView.setText("" + this.adapter.getItemCount());
        }
    }

    /**
     * Builds the list, restores any saved scroll position after the adapter is attached, then
     * starts the first load. listType is read without a null check, so the arguments must supply
     * it.
     */
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        this.recyclerView = view.findViewById(R.id.review_contents);
        this.recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this.getActivity()));
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.scrollTracker = VisibleItemFinder.create(this.recyclerView);

        this.noticeLayout = view.findViewById(R.id.llayout_book_list_notice);
        this.noticeText = view.findViewById(R.id.tview_book_list_notice);
        this.noticeText.setText("");

        // 새로 고침
        this.refreshLayout = view.findViewById(R.id.srlayout_refresh);
        // The recommendation list inside ActivityViewerV2 gets no pull-to-refresh, matching
        // loadData and the scroll listener, which also skip refreshing for that case.
        if ((this.getActivity() instanceof ActivityViewerV2) && this.listType.equals("type_recommend_service_list")) {
            this.refreshLayout.setEnabled(false);
        } else {
            this.refreshLayout.setEnabled(true);
            // Pull-to-refresh clears the cached pages up to currentPage and reloads from page 1
            // through setListRefresh.
            this.refreshLayout.setOnRefreshListener(() -> BookListFragment.this.setListRefresh());
        }
        // 어댑터 구성
        this.adapter = new BuyInfoAdapter(this.getActivity(), this, LoaderManager.getInstance(this.getActivity()), new ArrayList<>());
        // 클릭 리스너 추가
        this.adapter.itemClickListener = (pos, v) -> {
            // Only existing rows open the detail screen, on its chapter tab, with a referrer name
            // built from this list's tab title.
            Book2 item = this.adapter.getItem(pos);
            if (item != null) {
                String bookCode = item.bookCode;

                // 상세 화면으로 이동한다.
                Intent intent = new Intent(this.getActivity(), ActivityBookDetail.class);
                intent.putExtra("book_code", bookCode);
                intent.putExtra("detail_tab_type", "chapter");
                intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(this.getActivity(), MainMenuConfig.INSTANCE.getTabTitle(this.getActivity(), this.listType)));
                startActivity(intent);
                AppUtils.overrideLeftSlideAnimation(this.getActivity());
            }
        };
        this.adapter.expandListener = (pos, v) -> {
            // -1 means there is no row to scroll to; the list is redrawn either way.
            if (pos != -1) {
                this.recyclerView.smoothScrollToPosition(pos);
            }
            this.adapter.notifyDataSetChanged();
        };
        // 리사이클러 뷰 적용
        this.recyclerView.setAdapter(this.adapter);
        // 저장해 둔 스크롤 위치를 복원한다.
        if (this.savedScrollPosition >= 0 && this.savedScrollOffset >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(this.savedScrollPosition, this.savedScrollOffset);
        }

        // 내 서재 목록은 첫 페이지부터 요청한다.
        if (this.listType.equals("type_locker"))
            this.itemRequest.putParam("page", "1");

        // 초기 데이터를 요청한다.
        this.loadData(true);
    }
}
