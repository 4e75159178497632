/*
 * Shows a paged book list in a RecyclerView. For list types outside the five named in
 * ListDataTask, a page is read from the BookListDatabase cache; otherwise, or on a cache miss, it
 * is fetched through the ImageLoader. Either result reaches OnNetDataComplete, which fills or
 * extends the HistoryAdapter and, for network data, rewrites the cache through SaveHistoryTask.
 * The load paths lead to finallyProcess, which clears isLoading, sets up the empty or login notice
 * and dismisses the refresh spinner and progress popup. The fragment stays registered on EventBus
 * from onCreate to onDestroy so that award and heart-signal events can redraw rows.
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

import app.adapter.HistoryAdapter;
import app.adapter.OnItemClickListener;
import app.adapter.OnPositionSelectedListener;
import app.adapter.VisibleItemFinder;
import app.analytics.AnalyticsLogger;
import app.auth2.UserManager;
import app.booklist.BookListDatabase;
import app.model.Book2;
import app.model.ItemRecord;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ImageLoader;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupQueue;
import app.prefs.ApiRequests;
import app.prefs.BookViewerUtils;
import app.prefs.MainMenuConfig;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;
import app.util.SendResultListener;
import event.AwardEvent;
import event.HeartSignalEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryListFragment extends Fragment implements ResponseListener, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Index of the single ItemRecord that SaveHistoryTask receives.
     */
    public static final int ZERO_VALUE = 0;
    /**
     * Id for list requests, taken once in onCreate as the shared request counter plus 1000000;
     * ListDataTask reuses it on each network fetch.
     */
    public int loaderId;
    public ImageLoader netLoader;
    public HttpRequest itemRequest;
    public HistoryAdapter bookAdapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Finds the first visible adapter position, both for paging and for saving the scroll state.
     */
    public VisibleItemFinder scrollHelper;
    public LinearLayout noticeLayout;
    public TextView noticeText;

    /**
     * Set from the "listtype" argument. It decides whether a login is needed, whether the cache is
     * read and whether the recommend-specific behaviour applies.
     */
    public String listType;
    public int pagerPosition;
    /**
     * Set in loadData and cleared only in finallyProcess, so a second page request cannot start
     * while one is in flight.
     */
    public boolean isLoading = false;
    /**
     * Number of pages the server reports, computed from total_cnt and offset in OnNetDataComplete;
     * paging stops once currentPage reaches it.
     */
    public int maxPage = 0;

    public int currentPage = 0;
    /**
     * The value -1 means no saved scroll state, so onViewCreated restores a position only when
     * both values are zero or more.
     */
    public int scrollPosition = -1;
    public int scrollOffset = -1;

    public kotlin.jvm.functions.Function0<Void> pendingCallback;

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Inside the viewer's recommend list, scrolling neither toggles pull-to-refresh nor
            // loads more pages.
            if (getActivity() instanceof ActivityViewerV2 && listType.equals("type_recommend_service_list")) {
                // do nothing
            } else {
                // Pull-to-refresh stays enabled only while the notice is showing or the list
                // cannot scroll further up, so a downward drag in the middle of the list scrolls
                // instead of refreshing.
                if (getUserVisibleHint() && refreshLayout != null) {
                    refreshLayout.setEnabled(false);
                    if (noticeLayout.getVisibility() == View.VISIBLE) {
                        refreshLayout.setEnabled(true);
                    } else if (listType != null) {
                        // 첫 라인 보다 위에 있는 경우에만 enable
                        if (HistoryListFragment.this.recyclerView != null && !HistoryListFragment.this.recyclerView.canScrollVertically(-1)) {
                            refreshLayout.setEnabled(true);
                        }
                    }
                }

                // load more data
                int visibleItemCount = HistoryListFragment.this.recyclerView.getChildCount();
                int firstPosition = scrollHelper.findFirstVisiblePosition();

                // The end is reached when the list cannot scroll down and the first visible
                // position plus the attached child count covers every adapter item.
                if (!HistoryListFragment.this.recyclerView.canScrollVertically(1) && (firstPosition + visibleItemCount) >= bookAdapter.getItemCount()) {
                    // For example, with total_cnt 45 and offset 20, maxPage is 3: at currentPage 2
                    // the check 3 >= 3 passes and page 3 loads, while at currentPage 3 the check 3
                    // >= 4 fails and nothing loads.
                    if (!isLoading && maxPage >= (currentPage + 1)) {
                        // The value returned after advancing the request's page becomes
                        // currentPage, and only a positive value starts a load.
                        currentPage = itemRequest.addToPage(1);
                        if (currentPage > 0) {
                            if (getUserVisibleHint()) {
                                // The progress popup id is kept in prefs so finallyProcess can
                                // find and remove it. A stored positive id means a popup is
                                // already up, so no second one is queued.
                                int loaderId = PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id");
                                if (loaderId <= 0) {
                                    loaderId = RequestCounter.INSTANCE.getNumber() + 5000000;

                                    PrefsHelper.putInt(getActivity(), loaderId, "int_set_tab_list_type_progress_loader_id");
                                    PopupQueue.INSTANCE.showFor(getActivity(), loaderId);
                                }
                            }
                            // A false refresh flag is passed so the next page may be served
                            // normally rather than forced.
                            loadData(false);
                        }
                    }
                }
            }
        }
    };

    public HistoryListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the scroll position and offset saved by onSaveInstanceState; onActivityCreated
        // reads the same keys again.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("mScrollBarPosition");
            scrollOffset = savedInstanceState.getInt("mScrollBarScrollY");
        }
        netLoader = ImageLoader.obtain(getActivity(), LoaderManager.getInstance(getActivity()));
        loaderId = RequestCounter.INSTANCE.getNumber() + 1000000;

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("listtype")) {
                listType = arguments.getString("listtype");
            }
            if (arguments.containsKey("pagerposition")) {
                pagerPosition = arguments.getInt("pagerposition");
            }
            if (arguments.containsKey("itemrequest")) {
                // Must be supplied, because onCreateView and the loaders use itemRequest without a
                // null check.
                itemRequest = arguments.getParcelable("itemrequest");
            }
        }

        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_book_list_history, container, false);
        // Each new view starts paging from page 1.
        itemRequest.putParam("page", "1");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.review_contents);
        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        scrollHelper = VisibleItemFinder.create(recyclerView);

        noticeLayout = view.findViewById(R.id.llayout_book_list_notice);
        noticeText = view.findViewById(R.id.tview_book_list_notice);
        noticeText.setText("");

        refreshLayout = view.findViewById(R.id.srlayout_refresh);
        // In the viewer's recommend list, pull-to-refresh is never enabled and no refresh listener
        // is set.
        if (getActivity() instanceof ActivityViewerV2 && listType.equals("type_recommend_service_list")) {
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    HttpRequest request = itemRequest;
                    // Deletes each cached page from currentPage down to 1 under the same key
                    // SaveHistoryTask writes: label type_history, pagerPosition and the query
                    // string. For example, at currentPage 3 pages 3, 2 and 1 are removed and the
                    // page parameter is left at "1" for the reload. At currentPage 0 nothing is
                    // deleted.
                    for (int i = currentPage; i > 0; i--) {
                        request.putParam("page", Integer.toString(i));
                        BookListDatabase.deleteBookList(getActivity(), pagerPosition, "type_history", AppUtils.buildQueryString(request.params));
                    }
                    loadData(true);
                }
            });
        }

        // Starts empty; OnNetDataComplete replaces or extends the items list.
        bookAdapter = new HistoryAdapter(getActivity(), this, LoaderManager.getInstance(getActivity()), new ArrayList<Book2>());
        // A tap opens the book detail on its chapter tab, tagged with an analytics referrer built
        // from this tab's title, with no transition animation.
        bookAdapter.itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Book2 item = bookAdapter.getItem(position);
                if (item != null) {
                    String bookCode = item.bookCode;
                    Intent intent = new Intent(getActivity(), ActivityBookDetail.class);
                    intent.putExtra("book_code", bookCode);
                    intent.putExtra("detail_tab_type", "chapter");
                    intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(getActivity(), MainMenuConfig.INSTANCE.getTabTitle(getActivity(), listType)));
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        };
        // An expanded or collapsed row is scrolled into view and the whole list is redrawn,
        // because row heights may change.
        bookAdapter.expandListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (position != RecyclerView.NO_POSITION) {
                    recyclerView.smoothScrollToPosition(position);
                }
                bookAdapter.notifyDataSetChanged();
            }
        };
        // A long press asks for confirmation before deleting; ItemAddClickListener receives the
        // book code and position of the pressed row.
        bookAdapter.itemLongClickListener = new OnPositionSelectedListener() {
            @Override
            public void onPositionSelected(int position) {
                Book2 item = bookAdapter.getItem(position);
                if (item != null) {
                    String bookCode = item.bookCode;
                    DialogRegistry.INSTANCE.showConfirm(getActivity(), "", getActivity().getResources().getString(R.string.list_history_dialog_message_delete), new ItemAddClickListener(HistoryListFragment.this, bookCode, position), new DialogDismissClickListener());
                }
            }
        };
        recyclerView.setAdapter(bookAdapter);

        if (scrollPosition >= 0 && scrollOffset >= 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }

        if (listType.equals("type_locker")) {
            itemRequest.putParam("page", "1");
        }

        // The first load is requested as a refresh.
        loadData(true);
    }

    @Override
    public void onDestroyView() {
        // Detaches the scroll listener, layout manager and adapter before the view goes away, so
        // the destroyed RecyclerView no longer calls back into this fragment.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("mScrollBarPosition");
            scrollOffset = savedInstanceState.getInt("mScrollBarScrollY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // list position 저장
        if (listType != null && recyclerView != null) {
            // Saves the first visible position and the pixel top of the first attached child. With
            // no child attached, the offset is saved as 0.
            scrollPosition = scrollHelper.findFirstVisiblePosition();

            View firstItemView = recyclerView.getChildAt(0);
            if (firstItemView != null) {
                scrollOffset = firstItemView.getTop();
            } else {
                scrollOffset = 0;
            }
        }

        outState.putInt("mScrollBarPosition", scrollPosition);
        outState.putInt("mScrollBarScrollY", scrollOffset);
    }

    @Override
    public void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint() && listType != null) {
            if (bookAdapter != null) {
                bookAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScrollChanged() {
        // not used
    }

    /**
     * Does nothing when listType is null or a load is already running. The favorite, history,
     * locker and rent-coupon types need a valid token; without one they go straight to
     * finallyProcess, which shows the login notice.
     */
    public final void loadData(boolean refresh) {
        if (listType != null) {
            if ((listType.equals("type_favorite")
                    || listType.equals("type_history")
                    || listType.equals("type_locker")
                    || listType.equals("type_rent_coupon"))
                    && !UserManager.hasValidToken(getActivity())) {
                finallyProcess();
            } else {
                if (!isLoading) {
                    isLoading = true;
                    // A hidden page, or the viewer's recommend list, never forces a refresh.
                    if (!getUserVisibleHint() || (getActivity() instanceof ActivityViewerV2 && listType.equals("type_recommend_service_list"))) {
                        refresh = false;
                    }

                    new ListDataTask(this).execute(refresh);
                }
            }
        }
    }

    /**
     * Holds the fragment only weakly, so a task that outlives the fragment skips its work instead
     * of touching a dead view.
     */
    public static final class ListDataTask extends AsyncTask<Boolean, Void, HttpResponse2> {
        public final WeakReference<HistoryListFragment> fragmentRef;
        public boolean forceRefresh = false;

        public ListDataTask(HistoryListFragment fragment) {
            this.fragmentRef = new WeakReference<HistoryListFragment>(fragment);
        }

        @Override
        public HttpResponse2 doInBackground(Boolean... params) {
            // Kept for onPostExecute, which passes it to the network request on a cache miss.
            forceRefresh = params[0];

            try {
                HistoryListFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // Maps the five named list types to 0 to 4 and any other type to -1. Only -1
                    // reaches the cache read below, so the five named types always return null
                    // here and fetch from the network.
                    int scheme = ((fragment.listType.equals("type_buy")) ? 0
                            : ((fragment.listType.equals("type_rent_coupon")) ? 2
                            : ((fragment.listType.equals("type_history")) ? 3
                            : ((fragment.listType.equals("type_locker")) ? 4
                            : ((fragment.listType.equals("type_recommend_service_list")) ? 1 : -1)))));
                    if (scheme != 0 && scheme != 1 && scheme != 2 && scheme != 3 && scheme != 4) {
                        return BookListDatabase.loadBookList(fragment.getActivity(), "type_history", fragment.pagerPosition, fragment.itemRequest);
                    }
                }
            } catch (Exception ex) {
                // Any failure, including a null listType, is logged and treated as a cache miss.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), ex);
            }
            return null;
        }

        @Override
        public void onPostExecute(HttpResponse2 s) {
            if (!isCancelled()) {
                HistoryListFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (s == null) {
                        // A null result means no cached page, so the request is queued on the
                        // network loader with this fragment as the listener.
                        fragment.netLoader.enqueue(fragment.loaderId, fragment.itemRequest, fragment, forceRefresh);
                    } else {
                        // Cached data goes through the same parsing as a network response; its
                        // source is not "api", so it is not written back.
                        fragment.OnNetDataComplete(s);
                    }
                }
            }
        }
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 httpResponse) {
        // Parsing happens only when ResponseHandler2 accepts the response; otherwise the load is
        // finished at once.
        if (ResponseHandler2.handleResponse(httpResponse, getUserVisibleHint(), true)) {
            try {
                JSONObject json = new JSONObject(httpResponse.body);
                if (json.has("books")) {
                    ArrayList<Book2> itemList = new ArrayList<>();

                    // getInt throws JSONException when a key is missing or not numeric, which
                    // leads to the error dialog below.
                    int status = json.getInt("status");
                    int totalCount = json.getInt("total_cnt");
                    int page = json.getInt("page");
                    int pageSize = json.getInt("offset");
                    String serverDate = AppUtils.optStringSafe("server_date", json);

                    // The recommend activity shows the server's intro text to logged-in users and
                    // a guest description to everyone else, only for page 1.
                    if (page == 1 && listType.equals("type_recommend_service_list") && getActivity() instanceof ActivityRecommendService) {
                        if (UserManager.hasValidToken(getActivity())) {
                            String recommendIntro = AppUtils.optStringSafe("recommend_intro", json);
                            String modelType = AppUtils.optStringSafe("model_type", json);
                            ((ActivityRecommendService) getActivity()).showMessage(recommendIntro);
                        } else {
                            ((ActivityRecommendService) getActivity()).showMessage(getResources().getString(R.string.recommend_service_description_guest));
                        }
                    }

                    // 서버시간 사용하기
                    if (httpResponse.source.equals("api")) {
                        // The server date is stored only when the response came from the network,
                        // so cached pages never overwrite it with an older value.
                        if (AppUtils.hasText(AppUtils.optStringSafe("server_date", json))) {
                            PrefsHelper.putString(getActivity(), "bool_app_info_server_date", AppUtils.optStringSafe("server_date", json));
                        }
                    }

                    currentPage = page;
                    // Rounds up, so a partial last page still counts: a total_cnt of 41 with an
                    // offset of 20 gives ceil(2.05) = 3.
                    maxPage = (int) Math.ceil(((double) totalCount / pageSize));
                    JSONArray items = json.getJSONArray("books");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jsonObject = items.getJSONObject(i);
                        Book2 bookItem = Book2.fromJson(jsonObject);

                        boolean isValid = true;
                        if (listType.equals("type_recommend_service_list")) {
                            // A recommended book found in the exclude list is dropped while its
                            // stored time is within BookViewerUtils.TEN_MINUTES of now, by mode 1
                            // of getTimeDifference. Once older, its entry is removed and the book
                            // is shown again.
                            if (PrefsHelper.getJsonLength(getActivity(), "json_rso_exclude_list") > 0) {
                                if (PrefsHelper.hasJsonKey(getActivity(), "json_rso_exclude_list", bookItem.bookCode)) {
                                    String dTime = PrefsHelper.getJsonString(getActivity(), "json_rso_exclude_list", bookItem.bookCode);
                                    String cTime = AppUtils.getNowDateTime();
                                    if (AppUtils.getTimeDifference(1, dTime, cTime) <= BookViewerUtils.TEN_MINUTES) {
                                        isValid = false;
                                    } else {
                                        PrefsHelper.removeJsonKey(getActivity(), "json_rso_exclude_list", bookItem.bookCode);
                                    }
                                }
                            }
                        }

                        if (isValid) {
                            itemList.add(bookItem);
                        }
                    }

                    if (bookAdapter != null) {
                        // Page 1 or lower replaces the list. Later pages are appended and only the
                        // new range is announced, so existing rows keep their scroll position.
                        if (page <= 1) {
                            bookAdapter.items = itemList;
                            bookAdapter.notifyDataSetChanged();
                        } else {
                            int previousSize = bookAdapter.items.size();
                            bookAdapter.items.addAll(itemList);
                            bookAdapter.notifyItemRangeInserted(previousSize, itemList.size());
                        }
                        bookAdapter.getItemCount();
                    }

                    // On the main screen, a visible first page clears the locally kept bookmark,
                    // favorite and heart-signal preferences.
                    if (getActivity() instanceof ActivityMain && getUserVisibleHint() && page <= 1) {
                        PrefsHelper.clear(getActivity(), "str_user_local_bookmark_info_sort_no");
                        PrefsHelper.clear(getActivity(), "str_user_local_bookmark_info_cnt_chapter");
                        PrefsHelper.clear(getActivity(), "str_user_favorite_subscribe");
                        PrefsHelper.clear(getActivity(), "str_user_local_reg_favorite");
                        PrefsHelper.clear(getActivity(), "str_user_book_heart_signal");
                    }

                    // Network pages are written to the cache before finishing; cached pages finish
                    // directly.
                    if (httpResponse.source.equals("api")) {
                        ItemRecord itemRecord = new ItemRecord();
                        itemRecord.label = "type_history";
                        itemRecord.count = pagerPosition;
                        itemRecord.primary = itemRequest;
                        itemRecord.secondary = httpResponse;
                        new SaveHistoryTask(this).execute(itemRecord);
                    } else {
                        finallyProcess();
                    }
                } else {
                    finallyProcess();
                }
            } catch (JSONException ignored) {
                // A malformed body shows the API error dialog, and its result callback runs
                // finallyProcess, so isLoading is still cleared.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, new SendResultListener(new app.util.InputValidator() {
                    @Override
                    public void OnSendExceptionResult(boolean success) {
                        finallyProcess();
                    }
                }));
            }
        } else {
            finallyProcess();
        }
    }

    /**
     * Replaces a cached page in the background. It deletes any old row under the same label, pager
     * position and query string, then inserts the new response, so a key holds at most the latest
     * page.
     */
    public static final class SaveHistoryTask extends AsyncTask<ItemRecord, Void, Void> {
        public final WeakReference<HistoryListFragment> fragmentRef;

        public SaveHistoryTask(HistoryListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public Void doInBackground(ItemRecord... params) {
            HistoryListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                ItemRecord item = params[ZERO_VALUE];
                BookListDatabase.deleteBookList(fragment.getActivity(), item.count, item.label, AppUtils.buildQueryString(item.primary.params));
                BookListDatabase.insertBookList(fragment.getActivity(), item.label, item.count, item.primary, item.secondary);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (!isCancelled()) {
                HistoryListFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.finallyProcess();
                }
            }
        }
    }

    public final void finallyProcess() {
        // The notice is touched only while the activity and its window still exist, since a load
        // may finish after the fragment has left the screen.
        if (!(getActivity() == null || getActivity().getWindow() == null || getActivity().getWindow().getDecorView() == null)) {
            if (!(noticeLayout == null || noticeText == null)) {
                noticeLayout.setOnClickListener(null);
                // A logged-in user with no rows sees the no-data notice. A logged-out user sees
                // the login notice, which opens the login screen when tapped.
                if (UserManager.hasValidToken(getActivity())) {
                    if (bookAdapter != null && bookAdapter.getItemCount() > 0) {
                        noticeLayout.setVisibility(View.GONE);
                    } else {
                        noticeText.setText(getActivity().getResources().getString(R.string.list_history_notice_no_data));
                        noticeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    noticeText.setText(getActivity().getResources().getString(R.string.list_basic_not_login));
                    noticeLayout.setOnClickListener(new LoginClickListener3(this));
                    noticeLayout.setVisibility(View.VISIBLE);
                }

                // Inside the book detail screen, a notice taller than the detail info block gets
                // bottom padding equal to that block's height. Both heights must already be
                // measured, so a notice not yet laid out, with height 0, is left alone.
                if (getActivity() instanceof ActivityBookDetail) {
                    int detailInfoHeight = ((ActivityBookDetail) getActivity()).getBookDetailInfoHeight();
                    if (noticeLayout.getHeight() > 0 && detailInfoHeight > 0) {
                        if (noticeLayout.getHeight() > detailInfoHeight) {
                            noticeLayout.setPadding(0, 0, 0, detailInfoHeight);
                        }
                    }
                } else {
                    noticeLayout.setPadding(0, 0, 0, 0);
                }
            }
        }

        // This is the only place isLoading is cleared, which lets the scroll listener and loadData
        // start another load.
        if (isLoading) {
            isLoading = false;
        }
        if (getUserVisibleHint()) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            // Removes the progress popup queued by the scroll listener and resets the stored id to
            // 0, so the next page load can queue a new one.
            if ((PopupQueue.INSTANCE.isDialogShowing())) {
                int loaderId = PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id");
                if (loaderId > 0) {
                    PopupQueue.INSTANCE.removeId(loaderId);
                    PrefsHelper.putInt(getActivity(), 0, "int_set_tab_list_type_progress_loader_id");
                }
            }
        }
    }

    /**
     * Sends a favorite request for the book, always forced, with a counter-based id offset by
     * 4000000. FavoriteResultHandler receives the reply along with the book code and row position.
     */
    public final void startLoader(int position, String bookCode) {
        int innerLoaderId = RequestCounter.INSTANCE.getNumber() + 4000000;
        HttpRequest request = ApiRequests.setBookFavorite(getActivity(), bookCode);
        final FavoriteResultHandler handler = new FavoriteResultHandler(this, bookCode, position);
        netLoader.enqueue(innerLoaderId, request, handler, true);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onAwardResult(AwardEvent event) {
        if (bookAdapter != null) {
            for (int i = 0; i < bookAdapter.items.size(); i++) {
                Book2 bookItem = bookAdapter.items.get(i);
                if (bookItem.bookCode.equals(event.bookCode)) {
                    bookItem.isVoted = "true";
                    bookAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onHeartSignalItemUpdate(HeartSignalEvent event) {
        if (bookAdapter != null && bookAdapter.items.size() > 0) {
            String bookCode = bookAdapter.items.get(0).bookCode;
            bookAdapter.notifyDataSetChanged();
        }
    }

}
