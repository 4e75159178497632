/*
 * Fragment that shows a paged book list whose kind comes from the "listtype" argument, fed from a
 * local database cache and from the network. loadData starts DataLoadTask, which reads the current
 * page from BookListDatabase; if no page is found, it enqueues the shared request through the
 * ImageLoader, with this fragment as its ResponseListener. OnNetDataComplete parses the JSON body,
 * replaces the adapter rows on page 1 or appends later pages, and caches network responses via
 * FavoriteUpdateTask. It then calls finallyProcess, which sets the notice area, clears the loading
 * flag and dismisses the refresh and progress indicators. Reaching the bottom of the list advances
 * the request's page and loads again. Swipe-to-refresh and setListRefresh drop the cached pages
 * and reload from the start.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityMain;
import com.belnovex.mobile.ActivityRecommendService;
import com.belnovex.mobile.R;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;
import com.belnovex.mobile.viewer.ActivityViewerV2;

import app.adapter.FavoriteAdapter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteBookFragment extends Fragment
        implements ResponseListener, ViewTreeObserver.OnScrollChangedListener
{
    /**
     * Set by loadData before a load starts and cleared in finallyProcess. While it is true,
     * further loadData calls and scroll-triggered page loads are skipped.
     */
    public boolean loading = false;
    /**
     * Last page number from the latest response, computed as ceil(total_cnt / offset). Scroll
     * loading continues only while maxPage >= currentPage + 1.
     */
    public int maxPage = 0;
    /**
     * Page number from the last response's "page" field, or the page just requested by the scroll
     * listener. setListRefresh counts it down to clear cached pages.
     */
    public int currentPage = 0;
    /**
     * First visible adapter position and that row's top pixel offset. They are captured in
     * onSaveInstanceState and restored in onActivityCreated, and stay -1 until one of those runs.
     */
    public int scrollBarPosition = -1;
    public int scrollBarScrollY = -1;
    /**
     * Read only by the scroll listener: for list type "type_locker" with mode 1 the load-more
     * threshold becomes 0, so no further pages load.
     */
    public int listMode = 0;
    /**
     * When true, refreshIfNeeded pushes the filter fields into the request and reloads, then
     * resets this flag.
     */
    public boolean needRefresh = false;
    /**
     * Loader id for the main list request, offset by 1000000 from RequestCounter. Favorite toggles
     * use an offset of 4000000 and the progress popup 5000000.
     */
    public int loaderId;
    public String listType;
    public int pagerPosition;
    /**
     * Filter values that refreshIfNeeded copies into the "store", "orderby", "query" and "class"
     * parameters. queryText also chooses the empty-result notice text.
     */
    public String storeCode = "";
    public String orderBy = "";
    public String queryText = "";
    public String classCode = "";
    /**
     * Request taken from the "itemrequest" argument and changed in place (page and filter
     * parameters). Its parameters, built into a query string, are the key for cached pages in
     * BookListDatabase.
     */
    public HttpRequest request;

    public RecyclerView recyclerView;
    public FavoriteAdapter adapter;
    public ImageLoader requester;
    public LinearLayout noticeLayout;
    public SwipeRefreshLayout swipeRefresh;
    public TextView noticeText;
    public TextView countText;
    public kotlin.jvm.functions.Function0<Void> task;

    /**
     * Finds the first visible position in recyclerView. It is created in onViewCreated, so
     * onSaveInstanceState and the scroll listener depend on the view existing.
     */
    public VisibleItemFinder scrollHelper;

    public FavoriteBookFragment()
    {
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Restores the scroll position saved by onSaveInstanceState; on first creation the fields
        // keep their -1 defaults.
        if (savedInstanceState != null)
        {
            this.scrollBarPosition = savedInstanceState.getInt("mScrollBarPosition");
            this.scrollBarScrollY = savedInstanceState.getInt("mScrollBarScrollY");
        }
    }

    /**
     * Marks the first row whose book code matches the event as voted and rebinds only that row. If
     * no row matches, the list is unchanged. isVoted is a string field, so the value is the text
     * "true".
     */
    @Subscribe
    public void onAwardResult(AwardEvent event)
    {
        if (adapter != null)
        {
            FavoriteAdapter adapter = this.adapter;
            for (int i = 0; i < adapter.items.size(); i++)
            {
                final Book2 book = adapter.items.get(i);
                if (book.bookCode.equals(event.bookCode))
                {
                    book.isVoted = "true";
                    this.adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The image loader and its loader manager are scoped to the host activity, not to this
        // fragment.
        requester = ImageLoader.obtain(getActivity(), LoaderManager.getInstance(getActivity()));
        loaderId = RequestCounter.INSTANCE.getNumber() + 1000000;
        // The arguments supply the list type, pager position and request. The request must be
        // present, because onCreateView writes to it without a null check.
        Bundle savedBundle = getArguments();
        if (savedBundle != null)
        {
            if (savedBundle.containsKey("listtype"))
                listType = savedBundle.getString("listtype");

            if (savedBundle.containsKey("pagerposition"))
                pagerPosition = savedBundle.getInt("pagerposition");

            if (savedBundle.containsKey("itemrequest"))
                request = savedBundle.getParcelable("itemrequest");
        }
        // Pairs with unregister in onDestroy, so award and heart-signal events are delivered from
        // creation until destruction.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_main_book_list_favorite, container, false);
        // Each newly created view starts from page 1 of the shared request, even if the previous
        // view had scrolled further.
        request.putParam("page", "1");
        return rootView;
    }

    @Override
    public final void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onDestroyView()
    {
        // Detaches the scroll listener, layout manager and adapter from the old RecyclerView;
        // onViewCreated attaches new ones when a view is built again.
        if (recyclerView != null)
        {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onHeartSignalItemUpdate(HeartSignalEvent event)
    {
        // Only the favorite list reacts, and only when it has rows; it rebinds every row so
        // heart-signal state is redrawn.
        if (listType.equals("type_favorite")
                && adapter != null
                && adapter.items.size() > 0)
        {
            String bookCode = adapter.items.get(0).bookCode;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Only the visible, fully set-up list reacts to local changes recorded in preferences. A
        // newly registered favorite triggers a full reload that drops the cache. Bookmark,
        // subscription or heart-signal changes only redraw the rows. These keys are cleared after
        // page 1 loads in ActivityMain, so a later resume does not react to them again.
        if (getUserVisibleHint() && listType != null && adapter != null)
        {
            if (PrefsHelper.getJsonLength(getActivity(), "str_user_local_reg_favorite") > 0)
            {
                setListRefresh();
            }
            else
            {
                if (PrefsHelper.getJsonLength(getActivity(), "str_user_local_bookmark_info_sort_no") > 0
                        || PrefsHelper.getJsonLength(getActivity(), "str_user_favorite_subscribe") > 0
                        || PrefsHelper.getJsonLength(getActivity(), "str_user_book_heart_signal") > 0)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // The position is read live only while a list view exists; otherwise the last known values
        // are saved. If there is no first child, the saved offset is 0.
        if (listType != null && recyclerView != null)
        {
            scrollBarPosition = scrollHelper.findFirstVisiblePosition();
            View topView = recyclerView.getChildAt(0);
            if (topView != null)
                scrollBarScrollY = topView.getTop();
            else
                scrollBarScrollY = 0;
        }
        savedInstanceState.putInt("mScrollBarPosition", scrollBarPosition);
        savedInstanceState.putInt("mScrollBarScrollY", scrollBarScrollY);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        recyclerView = view.findViewById(R.id.review_contents);
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
        recyclerView.addOnScrollListener(scrollListener);
        scrollHelper = VisibleItemFinder.create(recyclerView);

        noticeLayout = view.findViewById(R.id.llayout_book_list_notice);
        noticeText = view.findViewById(R.id.tview_book_list_notice);
        noticeText.setText("");

        swipeRefresh = view.findViewById(R.id.srlayout_refresh);
        // Pull-to-refresh is off for the recommendation list shown inside the viewer, and the
        // scroll listener skips that case entirely.
        if (getActivity() instanceof ActivityViewerV2
                && listType.equals("type_recommend_service_list"))
        {
            swipeRefresh.setEnabled(false);
        }
        else
        {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh()
                {
                    setListRefresh();
                }
            });
        }

        // The adapter starts empty; rows arrive through OnNetDataComplete after the loadData call
        // at the end of this method.
        adapter = new FavoriteAdapter(getActivity(), this, LoaderManager.getInstance(getActivity()), new ArrayList<Book2>());
        adapter.itemClickListener = new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position, View view)
            {
                // A null item is ignored. Otherwise the book detail opens on its chapter tab, with
                // the current tab title turned into an analytics referrer name.
                final Book2 book = adapter.getItemAt(position);
                if (book != null)
                {
                    Intent bookDetailIntent = new Intent(getActivity(), ActivityBookDetail.class);
                    bookDetailIntent.putExtra("book_code", book.bookCode);
                    bookDetailIntent.putExtra("detail_tab_type", "chapter");
                    bookDetailIntent.putExtra("referrer_root", AnalyticsLogger.buildEventName(getActivity(), MainMenuConfig.INSTANCE.getTabTitle(getActivity(), listType)));
                    startActivity(bookDetailIntent);
                    AppUtils.overrideLeftSlideAnimation(getActivity());
                }
            }
        };

        adapter.itemLongClickListener = new OnPositionSelectedListener()
        {
            @Override
            public void onPositionSelected(int position)
            {
                // A long press asks to remove a book that is already a favorite, or to add one
                // that is not. The confirm handler receives the book code and adapter position.
                final Book2 book = adapter.getItemAt(position);
                if (book != null)
                {
                    if (book.isFavorite)
                    {
                        DialogRegistry.INSTANCE.showConfirm(
                                getActivity(),
                                "",
                                getActivity().getResources().getString(R.string.list_favorite_setting_delete),
                                new ExcludeClickListener(FavoriteBookFragment.this, book.bookCode, position),
                                new CancelDialogClickListener()
                        );
                    }
                    else
                    {
                        DialogRegistry.INSTANCE.showConfirm(
                                getActivity(),
                                "",
                                getActivity().getResources().getString(R.string.list_favorite_setting_insert),
                                new ItemActionClickListener(FavoriteBookFragment.this, book.bookCode, position),
                                new CloseDialogClickListener()
                        );
                    }
                }
            }
        };

        recyclerView.setAdapter(adapter);

        // The first load allows the optimized path; loadData may still turn it off for hidden tabs
        // or the viewer's recommendation list.
        loadData(true);
    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy)
        {
            super.onScrolled(view, dx, dy);
            // The viewer's recommendation list gets neither refresh toggling nor load-more.
            if (getActivity() instanceof ActivityViewerV2
                && listType.equals("type_recommend_service_list"))
            {

            }
            else
            {
                if (getUserVisibleHint())
                {
                    // Pull-to-refresh is enabled only while the notice area is visible or the list
                    // is at its very top, so a downward drag in mid-list scrolls instead of
                    // refreshing.
                    if (swipeRefresh != null)
                    {
                        swipeRefresh.setEnabled(false);
                        if (noticeLayout.getVisibility() == View.VISIBLE)
                        {
                            swipeRefresh.setEnabled(true);
                        }
                        else if (listType != null && recyclerView != null)
                        {
                            if (recyclerView.canScrollVertically(-1) == false)
                                swipeRefresh.setEnabled(true);
                        }
                    }
                }

                int visibleItemCount = recyclerView.getChildCount();
                int firstVisibleItem = scrollHelper.findFirstVisiblePosition();
                // threshold caps how far the visible rows may reach before load-more stops. For
                // example, with "type_best" (100), first visible 90 and 8 children, 98 < 100 loads
                // the next page, but 95 + 8 = 103 does not. Types not listed keep 99999, which
                // leaves effectively no cap; locker mode 1 uses 0 and never loads more.
                int threshold = 99999;
                if (listType != null)
                {
                    if (listType.equals("type_finish"))
                        threshold = 500;
                    else if (listType.equals("type_new") || listType.equals("type_novel"))
                        threshold = 200;
                    else if (listType.equals("type_best"))
                        threshold = 25 * 4;
                    else if (listType.equals("type_locker") && listMode == 1)
                        threshold = 0;
                }
                // Loading more needs four conditions: no room to scroll down, rows under the
                // threshold, no load in progress, and a further page reported by the last response
                // (for example maxPage 3 with currentPage 2).
                boolean atBottom = !recyclerView.canScrollVertically(1);
                if (atBottom && threshold > (firstVisibleItem + visibleItemCount) && !loading && maxPage >= currentPage + 1)
                {
                    // addToPage(1) is called on the shared request, and its return value becomes
                    // currentPage; nothing loads unless that value is positive.
                    currentPage = request.addToPage(1);
                    if (currentPage > 0)
                    {
                        if (getUserVisibleHint())
                        {
                            // A progress popup is shown only if none is recorded in preferences.
                            // Its id is stored there so finallyProcess can remove the popup and
                            // reset the key to 0.
                            if (PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id") <= 0)
                            {
                                int loaderId = RequestCounter.INSTANCE.getNumber() + 5000000;
                                PrefsHelper.putInt(getActivity(), loaderId, "int_set_tab_list_type_progress_loader_id");
                                PopupQueue.INSTANCE.showFor(getActivity(), loaderId);
                            }
                        }
                        // Scroll loads pass false, so later pages never use the optimized fetch.
                        loadData(false);
                    }
                }
            }
        }
    };

    @Override
    public final void onScrollChanged()
    {

    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response)
    {
        // If handleResponse rejects the response, only finallyProcess runs, which still clears the
        // loading flag and the indicators.
        if (ResponseHandler2.handleResponse(response, getUserVisibleHint(), true))
        {
            try
            {
                JSONObject json = new JSONObject(response.body);
                if (json.has("books"))
                {
                    ArrayList<Book2> result = new ArrayList<Book2>();
                    int status = json.getInt("status");
                    // The body's "offset" field serves as the page size in the maxPage calculation
                    // below.
                    int totalCount = json.getInt("total_cnt");
                    int pageNo = json.getInt("page");
                    int pageCount = json.getInt("offset");
                    String serverDatetime = AppUtils.optStringSafe("server_date", json);

                    /*
                     * 1페이지이고, 타입이 추천 서비스 목록이면
                     * 안내 문구를 표시한다.
                     */
                    if (pageNo == 1 && listType.equals("type_recommend_service_list") && getActivity() instanceof ActivityRecommendService)
                    {
                        String guideMessage = "";
                        if (UserManager.hasValidToken(getActivity()))
                        {
                            guideMessage = AppUtils.optStringSafe("recommend_intro", json);
                            String modelType = AppUtils.optStringSafe("model_type", json);
                            ((ActivityRecommendService)getActivity()).showMessage(guideMessage);
                        }
                        else
                        {
                            guideMessage = getResources().getString(R.string.recommend_service_description_guest);
                            ((ActivityRecommendService)getActivity()).showMessage(guideMessage);
                        }
                    }

                    // Only responses whose source is "api" update the stored server date; cached
                    // responses leave it alone.
                    if (response.source.equals("api"))
                    {
                        if (AppUtils.hasText(AppUtils.optStringSafe("server_date", json)))
                            PrefsHelper.putString(getActivity(), "bool_app_info_server_date", AppUtils.optStringSafe("server_date", json));
                    }

                    currentPage = pageNo;
                    // A partial last page rounds up: total_cnt 45 with offset 20 gives ceil(2.25)
                    // = 3.
                    maxPage = (int) Math.ceil((double) totalCount / (double) pageCount);
                    JSONArray books = json.getJSONArray("books");
                    for (int i = 0; i < books.length(); i++)
                    {
                        JSONObject bookJson = books.getJSONObject(i);
                        Book2 book = Book2.fromJson(bookJson);
                        boolean isValid = true;
                        /*
                         * 타입이 추천 서비스 목록이면
                         * 제외 리스트를 참조하여
                         * 북코드가 일치하는 항목의 저장 시간과 현재 시간의 차이가
                         * 기준 시간 이하이면 추가하지 않고,
                         * 기준 시간을 넘었으면 제외 리스트에서 삭제한다.
                         */
                        if (listType.equals("type_recommend_service_list"))
                        {
                            if (PrefsHelper.getJsonLength(getActivity(), "json_rso_exclude_list") > 0
                                    && PrefsHelper.hasJsonKey(getActivity(), "json_rso_exclude_list", book.bookCode))
                            {
                                long seconds = AppUtils.getTimeDifference(
                                        1,
                                        PrefsHelper.getJsonString(getActivity(), "json_rso_exclude_list", book.bookCode),
                                        AppUtils.getNowDateTime());
                                if (seconds > BookViewerUtils.TEN_MINUTES)
                                {
                                    PrefsHelper.removeJsonKey(getActivity(), "json_rso_exclude_list", book.bookCode);
                                }
                                else
                                {
                                    isValid = false;
                                }
                            }
                        }
                        if (isValid)
                            result.add(book);
                    }
                    if (adapter != null)
                    {
                        // Page 1 or lower replaces the adapter list with the newly built one;
                        // later pages append, so rows accumulate in page order.
                        if (pageNo <= 1)
                        {
                            adapter.items = result;
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            adapter.addData(result);
                        }
                        adapter.getItemCount();
                    }

                    // The count view shows the server's total, not the number of rows loaded so
                    // far.
                    if (countText != null)
                        countText.setText("" + totalCount);

                    // After a fresh first page in the main activity's visible tab, the change
                    // markers checked in onResume are cleared, so onResume ignores them until new
                    // changes are recorded.
                    if (getActivity() instanceof ActivityMain && getUserVisibleHint() && pageNo <= 1)
                    {
                        PrefsHelper.clear(getActivity(), "str_user_local_bookmark_info_sort_no");
                        PrefsHelper.clear(getActivity(), "str_user_local_bookmark_info_cnt_chapter");
                        PrefsHelper.clear(getActivity(), "str_user_favorite_subscribe");
                        PrefsHelper.clear(getActivity(), "str_user_local_reg_favorite");
                        PrefsHelper.clear(getActivity(), "str_user_book_heart_signal");
                    }

                    // Network responses are written to the local cache first, and finallyProcess
                    // then runs from the task's onPostExecute; cached responses go straight to
                    // finallyProcess. The record carries the cache key parts: the label, the pager
                    // position as count, and the request.
                    if (response.source.equals("api"))
                    {
                        ItemRecord record = new ItemRecord();
                        record.label = "type_favorite";
                        record.count = pagerPosition;
                        record.primary = request;
                        record.secondary = response;
                        new FavoriteUpdateTask(this).execute(record);
                    }
                    else
                        finallyProcess();
                }
                else
                    finallyProcess();
            }
            catch (JSONException je)
            {
                // On a JSON error, finallyProcess waits until the error dialog reports its result,
                // so loading stays true while the dialog is open.
                SendResultListener listener = new SendResultListener(new app.util.InputValidator()
                {
                    @Override
                    public void OnSendExceptionResult(boolean result)
                    {
                        finallyProcess();
                    }
                });
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, listener);
            }
        }
        else
            finallyProcess();
    }

    /**
     * Common end of the load paths: it sets the notice area, clears loading, stops the refresh
     * spinner and removes the recorded progress popup.
     */
    public final void finallyProcess()
    {
        if (getActivity() != null)
        {
            // View updates need a live activity with a window; the state reset further down runs
            // even without one.
            if (getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null)
            {
                if (noticeLayout != null && noticeText != null)
                {
                    noticeLayout.setOnClickListener(null);
                    // Logged-in users see the notice only for an empty list, with a separate
                    // message when a search query is active. Logged-out users always see a login
                    // prompt whose click opens the login screen.
                    if (UserManager.hasValidToken(getActivity()))
                    {
                        if (adapter != null && adapter.getItemCount() > 0)
                        {
                            noticeLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            if (queryText.isEmpty() == false)
                            {
                                noticeText.setText(getActivity().getResources().getString(R.string.list_favorite_notice_query_no_data));
                                noticeLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                noticeText.setText(getActivity().getResources().getString(R.string.list_favorite_notice_no_data));
                                noticeLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    else
                    {
                        noticeText.setText(getActivity().getResources().getString(R.string.list_basic_not_login));
                        noticeLayout.setOnClickListener(new LoginClickListener2(FavoriteBookFragment.this));
                        noticeLayout.setVisibility(View.VISIBLE);
                    }
                    // Inside book detail, a notice taller than the detail info block gets bottom
                    // padding equal to that block's height; both heights must already be laid out
                    // (> 0). Elsewhere the padding is reset to 0.
                    if (getActivity() instanceof ActivityBookDetail)
                    {
                        int infoHeight = ((ActivityBookDetail) getActivity()).getBookDetailInfoHeight();
                        if (noticeLayout.getHeight() > 0 && infoHeight > 0 && noticeLayout.getHeight() > infoHeight)
                            noticeLayout.setPadding(0, 0, 0, infoHeight);
                    }
                    else
                    {
                        noticeLayout.setPadding(0, 0, 0, 0);
                    }
                }
            }
        }

        if (loading)
            loading = false;

        if (getUserVisibleHint())
        {
            if (swipeRefresh != null && swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
            // The recorded popup id is removed and the preference reset to 0, which lets the
            // scroll listener show a new popup on the next page load.
            if (PopupQueue.INSTANCE.isDialogShowing())
            {
                int loaderId = PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id");
                if (loaderId > 0)
                {
                    PopupQueue.INSTANCE.removeId(loaderId);
                    PrefsHelper.putInt(getActivity(), 0, "int_set_tab_list_type_progress_loader_id");
                }
            }
        }
    }

    /**
     * Runs only when needRefresh is set: it applies the filter fields to the request, reloads from
     * page 1, and clears the flag after setListRefresh starts the load.
     */
    public final void refreshIfNeeded()
    {
        if (needRefresh)
        {
            if (request != null)
            {
                request.putParam("page", "1");
                request.putParam("query", queryText);
                request.putParam("store", storeCode);
                request.putParam("orderby", orderBy);
                request.putParam("class", classCode);
            }
            setListRefresh();
            needRefresh = false;
        }
    }

    /**
     * Login-required types (favorite, history, locker) skip loading when there is no valid token
     * and go straight to finallyProcess, which shows the login notice. Because && binds tighter
     * than ||, the viewer check and the list type check form one condition that, like a hidden
     * tab, forces allowOptimize to false.
     */
    public final void loadData(boolean allowOptimize)
    {
        if (listType != null)
        {
            if ((listType.equals("type_favorite")
                    || listType.equals("type_history")
                    || listType.equals("type_locker"))
                    && !UserManager.hasValidToken(getActivity()))
                finallyProcess();
            else if (!loading)
            {
                // A call made while a load is running is ignored, not queued.
                loading = true;
                if (!getUserVisibleHint()
                        || getActivity() instanceof ActivityViewerV2
                        && listType.equals("type_recommend_service_list"))
                    allowOptimize = false;
                new DataLoadTask(this).execute(allowOptimize);
            }
        }
    }

    /**
     * Sends the favorite-setting request for one book under its own loader id.
     * FavoriteResponseHandler receives the book code and adapter position for handling the reply.
     */
    public final void startLoader(int position, String bookCode)
    {
        int loaderId = RequestCounter.INSTANCE.getNumber() + 4000000;
        HttpRequest request = ApiRequests.setBookFavorite(getActivity(), bookCode);
        ResponseListener listener = new FavoriteResponseHandler(this, bookCode, position);
        requester.enqueue(loaderId, request, listener, true);
    }

    /**
     * Shows the loaded row count at once; the next OnNetDataComplete overwrites it with the server
     * total (for example 20 loaded rows, then 45).
     */
    public final void setCountView(TextView countText)
    {
        this.countText = countText;
        if (this.countText != null && adapter != null)
            this.countText.setText("" + adapter.getItemCount());
    }

    /**
     * Deletes the cached entry for each page from currentPage down to 1, rewriting the request's
     * "page" parameter each time so the query string matches the key that page was stored under.
     * The loop leaves "page" at 1 before the reload. With currentPage 0, nothing is deleted and
     * the page parameter is unchanged.
     */
    public final void setListRefresh()
    {
        final HttpRequest request = this.request;
        int currentPage = this.currentPage;
        while (currentPage > 0)
        {
            request.putParam("page", Integer.toString(currentPage));
            String queryString = AppUtils.buildQueryString(request.params);
            BookListDatabase.deleteBookList(getActivity(), pagerPosition, "type_favorite", queryString);
            currentPage--;
        }

        loadData(true);
    }

    public static final int NONE = 0;

    /**
     * Replaces the cached entry for one response off the main thread: it deletes the entry
     * matching the pager position, label and query string, then inserts the new one. The fragment
     * is held weakly; if it is gone, nothing is written and finallyProcess is not called.
     */
    public static final class FavoriteUpdateTask extends AsyncTask<ItemRecord, Void, Void>
    {
        public final WeakReference<FavoriteBookFragment> fragmentRef;

        public FavoriteUpdateTask(FavoriteBookFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final Void doInBackground(ItemRecord... params)
        {
            FavoriteBookFragment fragment = fragmentRef.get();
            if (fragment != null)
            {
                ItemRecord record = params[0];
                BookListDatabase.deleteBookList(fragment.getActivity(), record.count, record.label, AppUtils.buildQueryString(record.primary.params));
                BookListDatabase.insertBookList(fragment.getActivity(), record.label, record.count, record.primary, record.secondary);
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result)
        {
            FavoriteBookFragment fragment = fragmentRef.get();
            if (fragment != null && isCancelled() == false)
                fragment.finallyProcess();
        }
    }

    /**
     * Looks up the current page in the local cache off the main thread; a null result means
     * onPostExecute fetches it from the network.
     */
    public static final class DataLoadTask extends AsyncTask<Boolean, Void, HttpResponse2>
    {
        public final WeakReference<FavoriteBookFragment> fragmentRef;
        public boolean allowOptimized = false;

        public DataLoadTask(FavoriteBookFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final HttpResponse2 doInBackground(Boolean... options)
        {
            allowOptimized = options[0];
            try
            {
                FavoriteBookFragment fragment = fragmentRef.get();
                if (fragment != null)
                {
                    // The four listed types never read the cache and always lead to a network
                    // request; every other type reads the cache stored under "type_favorite".
                    switch (fragment.listType)
                    {
                        case "type_history":
                        {
                            break;
                        }
                        case "type_recommend_service_list":
                        {
                            break;
                        }
                        case "type_buy":
                        {
                            break;
                        }
                        case "type_rent_coupon":
                        {
                            break;
                        }
                        default:
                        {
                            String where = "type_favorite";
                            HttpResponse2 response = BookListDatabase.loadBookList(fragment.getActivity(), where, fragment.pagerPosition, fragment.request);
                            return response;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure is logged and treated like a cache miss.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
            return null;
        }

        @Override
        public final void onPostExecute(HttpResponse2 response)
        {
            // If the task was cancelled or the fragment has been collected, nothing further
            // happens.
            if (isCancelled() == false)
            {
                FavoriteBookFragment fragment = fragmentRef.get();
                if (fragment != null)
                {
                    // On a cache miss, the fragment's request goes out under its fixed loaderId
                    // with the fragment as listener, passing the allowOptimized value captured in
                    // doInBackground. A cache hit goes to OnNetDataComplete directly.
                    if (response == null)
                    {
                        int loaderId = fragment.loaderId;
                        fragment.requester.enqueue(loaderId, fragment.request, fragment, allowOptimized);
                    }
                    else
                    {
                        fragment.OnNetDataComplete(response);
                    }
                }
            }
        }
    }
}
