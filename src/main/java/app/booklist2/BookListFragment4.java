/*
 * Shows one paged list of books inside a pager tab, and the list type passed in the arguments
 * picks its layout, its adapter and what a tap does. onViewCreated starts loading through
 * requestData, which runs ListLoadTask. For most list types that task first tries a cached
 * response from BookListDatabase and hands a hit straight to OnNetDataComplete; otherwise it
 * enqueues itemRequest on loaderManager with this fragment as the listener. OnNetDataComplete
 * parses the JSON, replaces the adapter's items on page 1 or appends them on later pages, and for
 * network responses ReferrerLogTask rewrites the cache before finallyProcess clears isRequesting
 * and refreshes the empty-state notice. Reaching the bottom of the list raises the request's page
 * and loads again while pages remain, and EventBus events patch single rows in place.
 */
package app.booklist2;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityBookCategory;
import com.belnovex.mobile.ActivityMain;
import com.belnovex.mobile.ActivityRecommendService;
import com.belnovex.mobile.R;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;
import com.belnovex.mobile.view.login.ActivityLogIn;
import com.belnovex.mobile.viewer.ActivityViewerV2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import app.adapter.BasicListAdapter;
import app.adapter.BuyInfoAdapter;
import app.adapter.EbookAdapter;
import app.adapter.FavoriteAdapter;
import app.adapter.RentCouponAdapter;
import app.adapter.VisibleItemFinder;
import app.analytics.AnalyticsLogger;
import app.auth2.UserManager;
import app.block.BookCodeSets;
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
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;
import app.util.SendResultListener;
import event.AwardEvent;
import event.HeartSignalEvent;
import event.JsonWrapper;
import event.RentCouponUseEvent;
import event.RequestHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookListFragment4 extends Fragment implements ResponseListener, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Shared by every instance because it is static. When it is non-null, loadBestBook inserts it
     * at the top instead of fetching. runListRefresh clears it, and so does ListLoadTask before
     * any network load.
     */
    public static Book2 pendingBook;
    public ImageLoader loaderManager;
    /**
     * Loader id for the main list request, fixed once in onCreate as counter + 1000000. Favorite
     * and coupon requests add 4000000, the paging popup 5000000 and the best-book request 6000000,
     * so each kind of request gets a different offset.
     */
    public int loaderIdBase;
    public String listType;
    public int pagerPosition;
    /**
     * List request taken from the arguments and changed in place. Its "page" param is set to 1 in
     * onCreateView, raised by addToPage while scrolling and rewritten page by page in
     * runListRefresh. Its params also form the query string that keys the local cache.
     */
    public HttpRequest itemRequest;
    /**
     * Allows one load at a time. requestData sets it and only finallyProcess clears it, so every
     * load path has to end in finallyProcess or later loads and scroll paging stay blocked.
     */
    public boolean isRequesting = false;
    /**
     * Number of pages the server reports, ceil(total_cnt / offset); for example 45 books at 20 per
     * page give 3. It stays 0 until the first response, so scroll paging cannot start before then.
     */
    public int maxPage = 0;
    public int currentPage = 0;
    /**
     * Saved first visible row and its top offset; -1 means nothing to restore. onViewCreated
     * scrolls back only when both are at least 0.
     */
    public int scrollBarPosition = -1;
    public int scrollBarScrollY = -1;
    public final String searchQuery = "";
    /**
     * Filled from "model_type" on the first page of the recommend list. Ebook taps inside
     * ActivityRecommendService send it as the referrer instead of the tab title.
     */
    public String modelType = "";

    public RecyclerView recyclerView;
    /**
     * onViewCreated creates exactly one of these five adapters, chosen by listType, and leaves the
     * others null. Several methods below check which adapter is non-null to decide which list to
     * act on.
     */
    public BasicListAdapter basicAdapter;
    public BuyInfoAdapter buyAdapter;
    public FavoriteAdapter lockerAdapter;
    public RentCouponAdapter rentCouponAdapter;
    public EbookAdapter ebookAdapter;
    public VisibleItemFinder scrollHelper;
    public LinearLayout noticeLayout;
    public TextView noticeText;
    public SwipeRefreshLayout refreshLayout;
    public kotlin.jvm.functions.Function0<Void> pendingJob;

    /**
     * The keys "listtype", "pagerposition" and "itemrequest" are read back in onCreate, so
     * renaming one here means changing it there as well.
     */
    public static BookListFragment4 newInstance(String listType, int position, HttpRequest baseRequest) {
        Bundle args = new Bundle();
        
        args.putString("listtype", listType);
        
        args.putInt("pagerposition", position);
        
        args.putParcelable("itemrequest", baseRequest);
        
        BookListFragment4 fragment = new BookListFragment4();
        
        fragment.setArguments(args);
        
        return fragment;
    }

    /**
     * Receives both network results (as the ResponseListener) and cached responses from
     * ListLoadTask. When ResponseHandler2 rejects the response, finallyProcess still runs so that
     * isRequesting is released.
     */
    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (!ResponseHandler2.handleResponse(response, getUserVisibleHint(), true)) {
            finallyProcess();
            
            return;
        }
        
        try {
            JSONObject root = new JSONObject(response.body);
            
            // A body without "books" counts as nothing to show, but the load still has to be
            // finished.
            if (!root.has("books")) {
                finallyProcess();
                
                return;
            }
            
            ArrayList<Book2> bookList = new ArrayList<>();
            
            // getInt on status, total_cnt, page and offset makes each of them required. A missing
            // or non-numeric value throws JSONException and leads to the API error dialog below.
            root.getInt("status");
            
            int totalCount = root.getInt("total_cnt");
            
            int pageNum = root.getInt("page");
            
            int offset = root.getInt("offset");
            
            AppUtils.optStringSafe("server_date", root);
            
            // Only the first page of the recommend list inside ActivityRecommendService sets the
            // header message: the server's intro text when a token is held, otherwise the guest
            // description.
            if (pageNum == 1 && listType.equals("type_recommend_service_list") && getActivity() instanceof ActivityRecommendService) {
                if (UserManager.hasValidToken(getActivity())) {
                    String recommendNotice = AppUtils.optStringSafe("recommend_intro", root);
                    
                    modelType = AppUtils.optStringSafe("model_type", root);
                    
                    ((ActivityRecommendService) getActivity()).showMessage(recommendNotice);
                } else {
                    ((ActivityRecommendService) getActivity()).showMessage(getResources().getString(R.string.recommend_service_description_guest));
                }
            }

            // Only network responses overwrite the stored server date. The ebook and basic tap
            // handlers compare it with a book's event start.
            if (response.source.equals("api") && AppUtils.hasText(AppUtils.optStringSafe("server_date", root))) {
                PrefsHelper.putString(getActivity(), "bool_app_info_server_date", AppUtils.optStringSafe("server_date", root));
            }
            
            // currentPage follows the page the server says it returned, which keeps the scroll
            // check "maxPage >= currentPage + 1" in step with the data.
            currentPage = pageNum;
            
            // The division is done in double so ceil can round up. Integer division would drop a
            // partly filled last page, giving 2 for 45 / 20.
            maxPage = (int) Math.ceil(totalCount / (double) offset);
            
            JSONArray booksArray = root.getJSONArray("books");
            
            for (int i = 0; i < booksArray.length(); i++) {
                JSONObject bookJson = booksArray.getJSONObject(i);
                
                Book2 book = Book2.fromJson(bookJson);
                
                boolean isAddBook = true;
                
                // Books in json_rso_exclude_list stay hidden until more than
                // BookViewerUtils.TEN_MINUTES has passed since the stored time. After that
                // the entry is removed from prefs and the book shows again.
                if (listType.equals("type_recommend_service_list")) {
                    // The length check comes first so that an empty exclude list skips the
                    // per-book key lookups.
                    if (PrefsHelper.getJsonLength(getActivity(), "json_rso_exclude_list") > 0 && PrefsHelper.hasJsonKey(getActivity(), "json_rso_exclude_list", book.bookCode)) {
                        String excludeTime = PrefsHelper.getJsonString(getActivity(), "json_rso_exclude_list", book.bookCode);
                        
                        // The stored exclude time is compared with the current time, and the
                        // result is checked against the ten-minute constant below.
                        long timeDiff = AppUtils.getTimeDifference(1, excludeTime, AppUtils.getNowDateTime());
                        
                        if (timeDiff > BookViewerUtils.TEN_MINUTES) {
                            PrefsHelper.removeJsonKey(getActivity(), "json_rso_exclude_list", book.bookCode);
                            
                            isAddBook = true;
                        } else {
                            isAddBook = false;
                        }
                    }
                }
                
                if (isAddBook) {
                    bookList.add(book);
                }
            }
            
            // Each book is matched against the local block sets. It is marked blocked if its code
            // is in the blocked set, unblocked if it is in the unblocked set, and otherwise keeps
            // the value parsed from JSON. refreshItemStates repeats the same check on resume.
            for (Book2 book : bookList) {
                if (BookCodeSets.INSTANCE.isBlockedBook(book.bookCode)) {
                    book.isBlockedBook = true;
                } else if (BookCodeSets.INSTANCE.isUnblockedBook(book.bookCode)) {
                    book.isBlockedBook = false;
                }
            }
            
            // For every adapter, page 1 (or a page of 0) replaces the current items and any later
            // page is appended, so pull-to-refresh and the first load both start from an empty
            // list.
            if (listType.equals("type_locker")) {
                if (lockerAdapter != null) {
                    if (pageNum <= 1) {
                        // The locker adapter's list reference is replaced by the new list rather
                        // than copied into, followed by a full redraw.
                        lockerAdapter.items = bookList;
                        
                        lockerAdapter.notifyDataSetChanged();
                    } else {
                        lockerAdapter.addData(bookList);
                    }
                    
                    lockerAdapter.getItemCount();
                }
            } else if (listType.equals("type_buy")) {
                if (buyAdapter != null) {
                    if (pageNum <= 1) {
                        buyAdapter.items = bookList;
                        
                        buyAdapter.notifyDataSetChanged();
                    } else {
                        int oldSize = buyAdapter.items.size();
                        
                        buyAdapter.items.addAll(bookList);
                        
                        // Only the appended range is announced. For example, 20 existing rows plus
                        // 20 new ones are reported as inserted at positions 20 to 39.
                        buyAdapter.notifyItemRangeInserted(oldSize, bookList.size());
                    }
                    
                    buyAdapter.getItemCount();
                }
            } else if (!listType.equals("type_locker") && !listType.equals("type_locker")) {
                if (listType.equals("type_rent_coupon")) {
                    if (rentCouponAdapter != null) {
                        if (pageNum <= 1) {
                            // The diff is calculated while items still holds the old rows. Only
                            // then is the list cleared and refilled, and the updates are
                            // dispatched once the adapter already holds the new data.
                            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(rentCouponAdapter.new ItemDiffCallback(rentCouponAdapter.items, bookList));
                            
                            rentCouponAdapter.items.clear();
                            
                            rentCouponAdapter.items.addAll(bookList);
                            
                            diffResult.dispatchUpdatesTo(rentCouponAdapter);
                        } else {
                            int oldSize = rentCouponAdapter.items.size();
                            
                            rentCouponAdapter.items.addAll(bookList);
                            
                            rentCouponAdapter.notifyItemRangeInserted(oldSize, bookList.size());
                        }
                        
                        rentCouponAdapter.getItemCount();
                    }
                } else if (listType.equals("type_ebook")) {
                    if (ebookAdapter != null) {
                        if (pageNum <= 1) {
                            ArrayList<Book2> currentItems = ebookAdapter.items;
                            
                            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new EbookAdapter.EbookDiffCallback(currentItems, bookList));
                            
                            currentItems.clear();
                            
                            currentItems.addAll(bookList);
                            
                            // The expanded index pointed into the old list, so it is reset to -1
                            // before the new rows are shown.
                            ebookAdapter.expandedPosition = -1;
                            
                            diffResult.dispatchUpdatesTo(ebookAdapter);
                        } else {
                            ArrayList<Book2> currentItems = ebookAdapter.items;
                            
                            int oldSize = currentItems.size();
                            
                            currentItems.addAll(bookList);
                            
                            ebookAdapter.notifyItemRangeInserted(oldSize, bookList.size());
                        }
                        
                        ebookAdapter.getItemCount();
                    }
                } else if (listType.equals("type_writer_other_list")) {
                    if (basicAdapter != null) {
                        if (pageNum <= 1) {
                            // The writer's other-books list uses the basic adapter but skips the
                            // recommend and best-book handling below.
                            basicAdapter.setData(bookList);
                        } else {
                            basicAdapter.addData(bookList);
                        }
                        
                        basicAdapter.getItemCount();
                    }
                } else if (basicAdapter != null) {
                    if (listType.equals("type_recommend_service_list")) {
                        // is_delete is stored on the adapter, and InterestClickListener offers the
                        // not-interested prompt only when it is "Y".
                        String deleteFlag = AppUtils.optStringSafe("is_delete", root);
                        
                        basicAdapter.deleteFlag = deleteFlag;
                        
                        if (getActivity() instanceof ActivityViewerV2) {
                            // This listener is attached only inside the viewer. It walks four
                            // parents up from the list to the container and makes every GONE
                            // LinearLayout child VISIBLE.
                            // It relies on the list sitting at least four levels deep, because a
                            // detached view returns a null parent.
                            basicAdapter.refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    if (getActivity() instanceof ActivityViewerV2) {
                                        if (listType.equals("type_recommend_service_list")) {
                                            if (recyclerView != null) {
                                                // The chain of getParent calls has no null checks,
                                                // so a shallower layout would throw here.
                                                ViewParent parentView = recyclerView.getParent().getParent().getParent().getParent();
                                                
                                                if (parentView instanceof LinearLayout) {
                                                    LinearLayout containerLayout = (LinearLayout) parentView;
                                                    
                                                    if (containerLayout.getChildCount() > 0) {
                                                        for (int k = 0; k < containerLayout.getChildCount(); k++) {
                                                            if (containerLayout.getChildAt(k) instanceof LinearLayout) {
                                                                if (containerLayout.getChildAt(k).getVisibility() == View.GONE) {
                                                                    containerLayout.getChildAt(k).setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            };
                        }
                    }
                    
                    if (pageNum <= 1) {
                        // On the first page of the best list, loadBestBook adds one more book at
                        // position 0 after setData.
                        basicAdapter.setData(bookList);
                        
                        if (listType.equals("type_best")) {
                            loadBestBook();
                        }
                    } else {
                        basicAdapter.addData(bookList);
                    }
                    
                    basicAdapter.getItemCount();
                }
            }
            
            // These five prefs record local changes such as new favorites and heart signals.
            // checkChangeData reads their lengths on resume, so clearing them after a visible
            // first page in the main activity marks those changes as already reflected.
            if (getActivity() instanceof ActivityMain && getUserVisibleHint() && pageNum <= 1) {
                PrefsHelper.clear(getActivity(), "str_user_local_bookmark_info_sort_no");
                
                PrefsHelper.clear(getActivity(), "str_user_local_bookmark_info_cnt_chapter");
                
                PrefsHelper.clear(getActivity(), "str_user_favorite_subscribe");
                
                PrefsHelper.clear(getActivity(), "str_user_local_reg_favorite");
                
                PrefsHelper.clear(getActivity(), "str_user_book_heart_signal");
            }
            
            // Network responses are written to the cache on a background task, and that task calls
            // finallyProcess when it is done. Cached responses finish right away.
            if (response.source.equals("api")) {
                ItemRecord record = new ItemRecord();
                
                record.label = listType;
                
                // count carries the pager position. ReferrerLogTask uses it together with label
                // and the request params as the cache key.
                record.count = pagerPosition;
                
                record.primary = itemRequest;
                
                record.secondary = response;
                
                ReferrerLogTask task = new ReferrerLogTask();
                
                task.execute(new ItemRecord[]{record});
            } else {
                finallyProcess();
            }
        } catch (JSONException e) {
            // The error dialog's result callback runs finallyProcess, so isRequesting stays set
            // until that callback fires.
            AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, new SendResultListener(new app.util.InputValidator() {
                @Override
                public void OnSendExceptionResult(boolean isComplete) {
                    finallyProcess();
                }
            }));
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;
        
        if (listType.equals("type_locker")) {
            rootView = inflater.inflate(R.layout.fragment_main_book_list_history, container, false);
        } else if (listType.equals("type_buy")) {
            rootView = inflater.inflate(R.layout.fragment_main_book_list_buy, container, false);
        } else if (!listType.equals("type_locker") && !listType.equals("type_locker") && listType.equals("type_history")) {
            rootView = inflater.inflate(R.layout.fragment_main_book_list_history, container, false);
        } else if (listType.equals("type_rent_coupon")) {
            rootView = inflater.inflate(R.layout.fragment_rent_coupon_list, container, false);
        } else if (listType.equals("type_recommend_service_list")) {
            rootView = inflater.inflate(R.layout.fragment_viewer_recommend_list, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_main_book_list_basic, container, false);
        }

        // Each new view starts from page 1, even if the request reached a later page before the
        // view was destroyed.
        itemRequest.putParam("page", "1");

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Every layout chosen in onCreateView must contain review_contents,
        // llayout_book_list_notice, tview_book_list_notice and srlayout_refresh, because the casts
        // and calls below assume all four exist.
        recyclerView = (RecyclerView) view.findViewById(R.id.review_contents);
        
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
        
        recyclerView.addOnScrollListener(scrollListener);
        
        // scrollHelper reads the first visible position for both paging and onSaveInstanceState.
        scrollHelper = VisibleItemFinder.create(recyclerView);
        
        noticeLayout = (LinearLayout) view.findViewById(R.id.llayout_book_list_notice);
        
        noticeText = (TextView) view.findViewById(R.id.tview_book_list_notice);
        
        noticeText.setText("");
        
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srlayout_refresh);

        // Pull-to-refresh is turned off for the recommend list inside the viewer. The scroll
        // listener also skips re-enabling it in that case.
        if (getActivity() instanceof ActivityViewerV2 && listType.equals("type_recommend_service_list")) {
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (getActivity() instanceof ActivityBookDetail) {
                        runListRefresh();
                    } else {
                        runListRefresh();
                    }
                }
            });
        }

        if (listType.equals("type_locker")) {
            lockerAdapter = new FavoriteAdapter(getActivity(), this, LoaderManager.getInstance(getActivity()), new ArrayList<Book2>());
            
            // Tapping a study book whose writerId differs from the stored member id shows a notice
            // instead. Any other book opens its detail on the chapter tab, with a referrer built
            // from this tab's title.
            lockerAdapter.itemClickListener = (pos, v) -> {
                Book2 item = lockerAdapter.getItemAt(pos);
                if (item != null) {
                    if (item.isStudy && !item.writerId.equals(PrefsHelper.getString(getActivity(), "str_user_member_id"))) {
                        DialogRegistry.INSTANCE.showTagged(getActivity(), "", getActivity().getResources().getString(R.string.list_basic_notice_is_study), new DismissNoticeListener());
                    } else {
                        Intent intent = new Intent(getActivity(), ActivityBookDetail.class);
                        intent.putExtra("book_code", item.bookCode);
                        intent.putExtra("detail_tab_type", "chapter");
                        intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(getActivity(), MainMenuConfig.INSTANCE.getTabTitle(getActivity(), listType)));
                        startActivity(intent);
                        AppUtils.overrideLeftSlideAnimation(getActivity());
                    }
                }
            };

            // A long press sends the favorite request for that row's book through requestBookInfo.
            lockerAdapter.itemLongClickListener = (pos) -> {
                Book2 item = lockerAdapter.getItemAt(pos);
                if (item != null) {
                    requestBookInfo(pos, item.bookCode);
                }
            };

            recyclerView.setAdapter(lockerAdapter);
        } else if (listType.equals("type_buy")) {
            buyAdapter = new BuyInfoAdapter(getActivity(), this, LoaderManager.getInstance(getActivity()), new ArrayList<Book2>());
            
            buyAdapter.itemClickListener = (pos, v) -> {
                Book2 item = buyAdapter.getItem(pos);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), ActivityBookDetail.class);
                    intent.putExtra("book_code", item.bookCode);
                    intent.putExtra("detail_tab_type", "chapter");
                    intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(getActivity(), MainMenuConfig.INSTANCE.getTabTitle(getActivity(), listType)));
                    startActivity(intent);
                    AppUtils.overrideLeftSlideAnimation(getActivity());
                }
            };
            
            // Scrolls to the row that changed size and then redraws everything; a position of -1
            // skips the scroll.
            buyAdapter.expandListener = (pos, v) -> {
                if(pos != -1) recyclerView.smoothScrollToPosition(pos);
                buyAdapter.notifyDataSetChanged();
            };
            
            recyclerView.setAdapter(buyAdapter);
        } else {
            if (listType.equals("type_rent_coupon")) {
                rentCouponAdapter = new RentCouponAdapter(getActivity(), this, LoaderManager.getInstance(getActivity()), listType, pagerPosition, new ArrayList<Book2>());
                
                rentCouponAdapter.itemClickListener = (pos, v) -> {
                    Book2 item = rentCouponAdapter.getItem(pos);
                    if (item != null) {
                        if(item.isStudy){
                            DialogRegistry.INSTANCE.showTagged(getActivity(), "", getActivity().getResources().getString(R.string.list_basic_notice_is_study), new DismissNoticeListener());
                        } else {
                            Intent intent = new Intent(getActivity(), ActivityBookDetail.class);
                            intent.putExtra("book_code", item.bookCode);
                            intent.putExtra("detail_tab_type", "chapter");
                            intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(getActivity(), MainMenuConfig.INSTANCE.getTabTitle(getActivity(), listType)));
                            startActivity(intent);
                            AppUtils.overrideLeftSlideAnimation(getActivity());
                        }
                    }
                };

                rentCouponAdapter.introClickListener = (pos, v) -> {
                    if(pos != -1) recyclerView.smoothScrollToPosition(pos);
                    rentCouponAdapter.notifyDataSetChanged();
                };

                rentCouponAdapter.couponClickListener = (pos, v) -> {
                    Book2 item = rentCouponAdapter.getItem(pos);
                    if (item != null) {
                        String rentId = item.rentId;
                        // Each coupon request gets a fresh id from the shared counter, offset by
                        // 4000000.
                        int loaderId = RequestCounter.INSTANCE.getNumber() + 4000000;
                        HttpRequest request = ApiRequests.buildRentCouponRequest(getActivity(), rentId);
                        loaderManager.enqueue(loaderId, request, new RentCouponCallback(this), true);
                    }
                };

                recyclerView.setAdapter(rentCouponAdapter);
            } else if (listType.equals("type_ebook")) {
                ebookAdapter = new EbookAdapter(getActivity(), this, getActivity().getSupportLoaderManager(), listType, new ArrayList<>());
                
                ebookAdapter.onItemClickListener = (pos, v) -> {
                    Book2 item = ebookAdapter.getItem(pos);
                    if (item != null) {
                        boolean isPromoEnded = false;
                        if (item.isStudy) {
                            DialogRegistry.INSTANCE.showTagged(getActivity(), "", getActivity().getResources().getString(R.string.list_basic_notice_is_study), new DismissNoticeListener());
                        } else {
                            // For books flagged isBanbanmu, the event start is converted from
                            // "yyyy-MM-dd HH:mm:ss" to "yyyyMMddHHmmss" and compared with the
                            // stored server date. A positive difference makes the tap do nothing.
                            if (item.isBanbanmu) {
                                String now = PrefsHelper.getString(getActivity(), "bool_app_info_server_date");
                                String target = AppUtils.convertDateFormat(item.eventStartDate + " " + item.eventStartTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
                                if (AppUtils.getTimeDifference(1, now, target) > 0) isPromoEnded = true;
                            }
                            if (!isPromoEnded) {
                                Intent intent = new Intent(getActivity(), ActivityBookDetail.class);
                                intent.putExtra("book_code", item.bookCode);
                                intent.putExtra("detail_tab_type", "chapter");
                                String referrer = MainMenuConfig.INSTANCE.getTabTitle(getActivity(), listType);
                                String className = AppUtils.hasText(getActivity().getClass().getSimpleName()) ? getActivity().getClass().getSimpleName() : "";
                                // Inside ActivityRecommendService the referrer comes from the
                                // response's model_type rather than the tab title. The class name
                                // is compared as a string, and a blank name becomes "".
                                if (className.equals("ActivityRecommendService")) {
                                    referrer = modelType;
                                }
                                intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(getActivity(), referrer));
                                // When the detail screen lists a writer's other books, the new
                                // detail screen also receives the book it was opened from.
                                if (getActivity() instanceof ActivityBookDetail && "type_writer_other_list".equals(listType) && ((ActivityBookDetail) getActivity()).getBookDetailInfo() != null) {
                                    intent.putExtra("origin_book_code", ((ActivityBookDetail) getActivity()).getBookDetailInfo().getBook_code());
                                }
                                startActivity(intent);
                                AppUtils.overrideLeftSlideAnimation(getActivity());
                            }
                        }
                    }
                };

                ebookAdapter.onExpandClickListener = (pos, v) -> {
                    if(pos != -1) recyclerView.smoothScrollToPosition(pos);
                    ebookAdapter.notifyDataSetChanged();
                };
                
                recyclerView.setAdapter(ebookAdapter);
            } else {
                basicAdapter = new BasicListAdapter(getActivity(), this, LoaderManager.getInstance(getActivity()), listType, new ArrayList<>());
                
                basicAdapter.onItemClickListener = (pos, v) -> {
                    Book2 item = basicAdapter.getItem(pos);
                    if (item != null) {
                        boolean isPromoEnded = false;
                        if (item.isStudy) {
                            DialogRegistry.INSTANCE.showTagged(getActivity(), "", getActivity().getResources().getString(R.string.list_basic_notice_is_study), new DismissNoticeListener());
                        } else {
                            if (item.isBanbanmu) {
                                String now = PrefsHelper.getString(getActivity(), "bool_app_info_server_date");
                                String target = AppUtils.convertDateFormat(item.eventStartDate + " " + item.eventStartTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
                                if (AppUtils.getTimeDifference(1, now, target) > 0) isPromoEnded = true;
                            }
                            if (!isPromoEnded) {
                                // The current activity is finished before the detail link opens,
                                // so the list screen is not left underneath.
                                getActivity().finish();
                                BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.BOOKDETAIL, item.bookCode, null);
                            }
                        }
                    }
                };

                basicAdapter.onScrollDoneListener = (pos, v) -> {
                    if(pos != -1) recyclerView.smoothScrollToPosition(pos);
                    basicAdapter.notifyDataSetChanged();
                };
                
                if (listType.equals("type_recommend_service_list")) {
                    // Only the recommend list handles row selection, and it does so with the
                    // not-interested prompt.
                    basicAdapter.positionListener = new InterestClickListener(this);
                }
                
                recyclerView.setAdapter(basicAdapter);
            }
        }

        // Restores the position saved by onSaveInstanceState, applying the row first and its top
        // offset in pixels second.
        if (scrollBarPosition >= 0 && scrollBarScrollY >= 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollBarPosition, scrollBarScrollY);
        }

        if (listType.equals("type_locker")) {
            itemRequest.putParam("page", "1");
        }
        
        // Each newly created view loads its list again. requestData ignores the call if a load is
        // already running.
        requestData(true);
    }

    /**
     * Sends the request built by ApiRequests.setBookFavorite for bookCode. FavoriteResultCallback
     * receives the book code and the row position so it can act on that row.
     */
    public final void requestBookInfo(int position, String bookCode) {
        int loaderId = RequestCounter.INSTANCE.getNumber() + 4000000;
        
        HttpRequest request = ApiRequests.setBookFavorite(getActivity(), bookCode);
        
        FavoriteResultCallback callback = new FavoriteResultCallback(this, bookCode, position);
        
        loaderManager.enqueue(loaderId, request, callback, true);
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            scrollBarPosition = savedInstanceState.getInt("mScrollBarPosition");
            scrollBarScrollY = savedInstanceState.getInt("mScrollBarScrollY");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (listType != null && recyclerView != null) {
            scrollBarPosition = scrollHelper.findFirstVisiblePosition();
            
            View topView = recyclerView.getChildAt(0);
            
            scrollBarScrollY = topView != null ? topView.getTop() : 0;
        }

        outState.putInt("mScrollBarPosition", scrollBarPosition);
        
        outState.putInt("mScrollBarScrollY", scrollBarScrollY);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loaderManager = ImageLoader.obtain(getActivity(), LoaderManager.getInstance(getActivity()));
        
        // Fixed for the fragment's lifetime, so every main list load from this instance reuses the
        // same loader id.
        loaderIdBase = RequestCounter.INSTANCE.getNumber() + 1000000;

        if (savedInstanceState != null) {
            scrollBarPosition = savedInstanceState.getInt("mScrollBarPosition");
            scrollBarScrollY = savedInstanceState.getInt("mScrollBarScrollY");
        }

        Bundle args = getArguments();
        
        if (args != null) {
            if (args.containsKey("listtype")) {
                listType = args.getString("listtype");
            }
            
            if (args.containsKey("pagerposition")) {
                pagerPosition = args.getInt("pagerposition");
            }
            
            if (args.containsKey("itemrequest")) {
                itemRequest = (HttpRequest) args.getParcelable("itemrequest");
            }
        }
        
        // Registration pairs with the unregister in onDestroy, so events reach the fragment even
        // while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (getUserVisibleHint()) {
            checkChangeData();
        }
        
        if (listType.equals("type_recommend_service_list") || listType.equals("type_writer_other_list")) {
            refreshItemStates();
        }
    }

    /**
     * For the locker, pending new favorites trigger a full reload, while other recorded changes
     * only redraw rows. Every other list is redrawn when favorites or heart signals changed, using
     * the first non-null adapter.
     */
    public final void checkChangeData() {
        if (listType != null) {
            if (listType.equals("type_locker")) {
                if (lockerAdapter != null) {
                    if (PrefsHelper.getJsonLength(getActivity(), "str_user_local_reg_favorite") > 0) {
                        if (getActivity() instanceof ActivityBookDetail) {
                            runListRefresh();
                        } else {
                            runListRefresh();
                        }
                    } else if (PrefsHelper.getJsonLength(getActivity(), "str_user_local_bookmark_info_sort_no") > 0 || PrefsHelper.getJsonLength(getActivity(), "str_user_favorite_subscribe") > 0 || PrefsHelper.getJsonLength(getActivity(), "str_user_book_heart_signal") > 0) {
                        lockerAdapter.notifyDataSetChanged();
                    }
                }
            } else if (PrefsHelper.getJsonLength(getActivity(), "str_user_local_reg_favorite") > 0 || PrefsHelper.getJsonLength(getActivity(), "str_user_book_heart_signal") > 0) {
                if (basicAdapter != null) {
                    basicAdapter.notifyDataSetChanged();
                } else if (buyAdapter != null) {
                    buyAdapter.notifyDataSetChanged();
                } else if (rentCouponAdapter != null) {
                    rentCouponAdapter.notifyDataSetChanged();
                } else if (ebookAdapter != null) {
                    ebookAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // Removes the scroll listener, layout manager and adapter from the list before the view is
        // torn down. onViewCreated creates new ones for the next view.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            
            recyclerView.setLayoutManager((RecyclerView.LayoutManager) null);
            
            recyclerView.setAdapter((RecyclerView.Adapter) null);
        }
        
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // Unregisters the subscriber added in onCreate.
        EventBus.getDefault().unregister(this);
        
        super.onDestroy();
    }

    /**
     * Favorite, history, locker and the second rent-coupon tab load only with a valid token.
     * Without one, finallyProcess runs right away and shows the login notice. Every other type
     * always loads, and a call made while a load is running is dropped.
     */
    public final void requestData(boolean showProgress) {
        if (listType == null) {
            return;
        }
        
        if (!(listType.equals("type_favorite") || listType.equals("type_history") || 
              listType.equals("type_locker") || (listType.equals("type_rent_coupon") && pagerPosition == 1))
                || UserManager.hasValidToken(getActivity())) {
            if (!isRequesting) {
                isRequesting = true;
                
                // No progress dialog while hidden or inside the viewer's recommend list
                boolean withProgress = !getUserVisibleHint()
                        || getActivity() instanceof ActivityViewerV2 && listType.equals("type_recommend_service_list") ? false : showProgress;
                
                ListLoadTask task = new ListLoadTask(this);
                task.execute(new Boolean[]{withProgress});
            }
        } else {
            finallyProcess();
        }
    }

    /**
     * The common end of every load. It refreshes the notice, releases isRequesting, stops the
     * refresh spinner on the visible tab, and closes the paging popup whose id the scroll listener
     * stored in prefs.
     */
    public final void finallyProcess(){
        updateNoticeView();
        
        if(isRequesting){
            isRequesting = false;
        }

        if(getUserVisibleHint()){
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }

        if(getUserVisibleHint() && PopupQueue.INSTANCE.isDialogShowing()) {
            int loaderId = PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id");

            if (loaderId > 0) {
                PopupQueue.INSTANCE.removeId(loaderId);
                
                // PrefsHelper.putInt takes the value before the key. Resetting the id to 0 lets
                // the next page show a new popup.
                PrefsHelper.putInt(getActivity(), 0, "int_set_tab_list_type_progress_loader_id");
            }
        }
    }

    /**
     * Does two jobs on each scroll: it turns pull-to-refresh on or off, and it loads the next page
     * when the bottom is reached.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            if (!(getActivity() instanceof ActivityViewerV2) || !listType.equals("type_recommend_service_list")) {
                if (!(getActivity() instanceof ActivityBookDetail)) {
                    if (getUserVisibleHint()) {
                        if (refreshLayout != null) {
                            // Refresh is turned off first and turned back on only when the notice
                            // is showing or the list cannot scroll further up, which means it is
                            // at the top.
                            refreshLayout.setEnabled(false);
                            if(noticeLayout.getVisibility() == View.VISIBLE){
                                refreshLayout.setEnabled(true);
                            } else if (listType != null && recyclerView != null && !recyclerView.canScrollVertically(-1)) {
                                refreshLayout.setEnabled(true);
                            }
                        }
                    }
                }

                int childCount = recyclerView.getChildCount();
                int firstVisibleItem = scrollHelper.findFirstVisiblePosition();
                // Caps the number of rows paging may reach for some types: 500 for finish, 200 for
                // new and novel, 100 for best, and 99999 for all others.
                int maxItems = 99999;

                if (listType != null) {
                    if (listType.equals("type_finish")) {
                        maxItems = 500;
                    } else if (listType.equals("type_locker")) {
                        maxItems = 99999;
                    } else if (listType.equals("type_new") || listType.equals("type_novel")) {
                        maxItems = 200;
                    } else if (listType.equals("type_best")) {
                        maxItems = 100;
                    }
                }

                boolean canScrollVertically = recyclerView.canScrollVertically(1);
                
                // Loads more only at the bottom, below the cap, when no load is running and pages
                // remain. For example, with currentPage 2 and maxPage 3 it loads page 3; for best
                // with first visible 92 and 8 children the sum reaches 100 and paging stops.
                if (!canScrollVertically && maxItems > firstVisibleItem + childCount && !isRequesting && maxPage >= currentPage + 1) {
                    // The page param is raised in itemRequest itself, and the result becomes
                    // currentPage before the response arrives.
                    int nextPage = itemRequest.addToPage(1);
                    
                    currentPage = nextPage;
                    
                    if (currentPage > 0) {
                        // A paging popup is shown only if none is recorded. Its id is saved in
                        // prefs so that finallyProcess can close it.
                        if (getUserVisibleHint() && PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id") <= 0) {
                            int loaderId = RequestCounter.INSTANCE.getNumber() + 5000000;
                            
                            PrefsHelper.putInt(getActivity(), loaderId, "int_set_tab_list_type_progress_loader_id");
                            
                            PopupQueue.INSTANCE.showFor(getActivity(), loaderId);
                        }
                        requestData(false);
                    }
                }
            }
        }
    };

    @Override
    public final void onScrollChanged() {
    }

    public final void updateNoticeView() {
        // Returns early until the activity window and the notice views exist, since every branch
        // below writes to them.
        if (getActivity() == null || getActivity().getWindow() == null || getActivity().getWindow().getDecorView() == null || noticeLayout == null || noticeText == null) {
            return;
        }
        
        // The click listener is cleared first, so only the login and category branches leave the
        // notice tappable.
        noticeLayout.setOnClickListener(null);

        // The locker shows a login prompt without a token. With a token, it shows the no-data text
        // only when its list is empty.
        if (listType.equals("type_locker")) {
            if (UserManager.hasValidToken(getActivity())) {
                if (lockerAdapter == null || lockerAdapter.getItemCount() <= 0) {
                    if (!searchQuery.isEmpty()) {
                        noticeText.setText(getActivity().getResources().getString(R.string.list_favorite_notice_query_no_data));
                        
                        noticeLayout.setVisibility(View.VISIBLE);
                    } else {
                        noticeText.setText(getActivity().getResources().getString(R.string.list_favorite_notice_no_data));
                        
                        noticeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            } else {
                noticeText.setText(getActivity().getResources().getString(R.string.login_notice_not_2));
                
                noticeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), ActivityLogIn.class));
                        
                        AppUtils.overrideLeftSlideAnimation(getActivity());
                    }
                });
                
                noticeLayout.setVisibility(View.VISIBLE);
            }
        } else if (!listType.equals("type_buy")) {
            if (listType.equals("type_recommend_service_list")) {
                if (basicAdapter == null || basicAdapter.getItemCount() <= 0) {
                    noticeText.setText(getActivity().getResources().getString(R.string.list_recommend_service_notice_no_data));
                    
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            } else if (listType.equals("type_rent_coupon")) {
                // The first rent-coupon tab shows no-data for an empty list even without a token.
                // Later tabs ask for login instead.
                if (UserManager.hasValidToken(getActivity())) {
                    if (rentCouponAdapter == null || rentCouponAdapter.getItemCount() <= 0) {
                        noticeText.setText(getActivity().getResources().getString(R.string.list_basic_notice_no_data));
                        
                        noticeLayout.setVisibility(View.VISIBLE);
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                } else if (pagerPosition == 0) {
                    if (rentCouponAdapter == null || rentCouponAdapter.getItemCount() <= 0) {
                        noticeText.setText(getActivity().getResources().getString(R.string.list_basic_notice_no_data));
                        
                        noticeLayout.setVisibility(View.VISIBLE);
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                } else {
                    noticeText.setText(getActivity().getResources().getString(R.string.login_notice_not_2));
                    
                    noticeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), ActivityLogIn.class));
                            
                            AppUtils.overrideLeftSlideAnimation(getActivity());
                        }
                    });
                    
                    noticeLayout.setVisibility(View.VISIBLE);
                }
            } else if (listType.equals("type_ebook")) {
                if (ebookAdapter == null || ebookAdapter.getItemCount() <= 0) {
                    // A blank stored category or one equal to "99" gives the generic no-data text.
                    // Otherwise "$1" in the category notice is replaced with the bracketed genre
                    // names, and tapping opens the category screen.
                    if (listType.equals("type_writer_other_list") || !AppUtils.hasText(PrefsHelper.getString(getActivity(), "str_user_book_category")) || PrefsHelper.getString(getActivity(), "str_user_book_category").equals("99")) {
                        noticeText.setText(getActivity().getResources().getString(R.string.list_basic_notice_no_data));
                        
                        noticeLayout.setVisibility(View.VISIBLE);
                    } else {
                        Resources resources = getActivity().getResources();
                        String originalText = resources.getString(R.string.list_user_category_notice_no_data);
                        String genreName = BookViewerUtils.toBracketedGenreNames(PrefsHelper.getString(getActivity(), "str_user_book_category"));
                        
                        noticeText.setText(originalText.replace("$1", genreName));
                        
                        noticeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getActivity(), ActivityBookCategory.class));
                                
                                AppUtils.overrideLeftSlideAnimation(getActivity());
                            }
                        });
                        
                        noticeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            } else if (basicAdapter == null || basicAdapter.getItemCount() <= 0) {
                if (listType.equals("type_writer_other_list") || !AppUtils.hasText(PrefsHelper.getString(getActivity(), "str_user_book_category")) || PrefsHelper.getString(getActivity(), "str_user_book_category").equals("99")) {
                    noticeText.setText(getActivity().getResources().getString(R.string.list_basic_notice_no_data));
                    
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    Resources resources = getActivity().getResources();
                    String originalText = resources.getString(R.string.list_user_category_notice_no_data);
                    String genreName = BookViewerUtils.toBracketedGenreNames(PrefsHelper.getString(getActivity(), "str_user_book_category"));
                    
                    noticeText.setText(originalText.replace("$1", genreName));
                    
                    noticeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), ActivityBookCategory.class));
                            
                            AppUtils.overrideLeftSlideAnimation(getActivity());
                        }
                    });
                    
                    noticeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                noticeLayout.setVisibility(View.GONE);
            }
        } else if (UserManager.hasValidToken(getActivity())) {
            if (buyAdapter == null || buyAdapter.getItemCount() <= 0) {
                noticeText.setText(getActivity().getResources().getString(R.string.list_buy_notice_no_data));
                
                noticeLayout.setVisibility(View.VISIBLE);
            } else {
                noticeLayout.setVisibility(View.GONE);
            }
        } else {
            noticeText.setText(getActivity().getResources().getString(R.string.list_basic_not_login));
            
            noticeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ActivityLogIn.class));
                    
                    AppUtils.overrideLeftSlideAnimation(getActivity());
                }
            });
            
            noticeLayout.setVisibility(View.VISIBLE);
        }
        
        // Inside the detail screen, a notice taller than the detail info gets that height as
        // bottom padding; for example, a 600 px notice with 250 px of info gets 250. Elsewhere the
        // padding is reset to 0.
        if (getActivity() instanceof ActivityBookDetail) {
            int padding = ((ActivityBookDetail) getActivity()).getBookDetailInfoHeight();
            
            int height = noticeLayout.getHeight();
            
            if (height > 0 && padding > 0 && height > padding) {
                noticeLayout.setPadding(0, 0, 0, padding);
            }
        } else {
            noticeLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Subscribe
    public void onRentCouponRecieve(JsonWrapper event) {
        if (!listType.equals("type_rent_coupon") || rentCouponAdapter == null || pagerPosition != 0) {
            return;
        }
        
        String rentExpDate = AppUtils.optStringSafe("rent_exp_date", event.json);
        
        String isReceived = AppUtils.optStringSafe("is_rent_coupon_recieved", event.json);
        
        String rentId = AppUtils.optStringSafe("rent_id", event.json);

        for (int i = 0; i < rentCouponAdapter.items.size(); i++) {
            Book2 book = rentCouponAdapter.items.get(i);
            if (book.rentId.equals(rentId)) {
                book.isRentCouponReceived = isReceived;
                book.rentExpDate = rentExpDate;
                rentCouponAdapter.notifyItemChanged(i);
                BookListDatabase.updateBookField(getActivity(), book.bookCode, "is_rent_coupon_recieved", isReceived);
                EventBus.getDefault().post(new RequestHolder(book));
                // Only the first row with that rent id is updated.
                break;
            }
        }
    }

    @Subscribe
    public void onRentCouponUse(RentCouponUseEvent event) {
        if (!listType.equals("type_rent_coupon") || pagerPosition != 1 || rentCouponAdapter == null) {
            return;
        }

        for (int i = 0; i < rentCouponAdapter.items.size(); i++) {
            Book2 book = rentCouponAdapter.items.get(i);
            if (book.rentId.equals(event.rentId)) {
                book.rentUseCount = event.useCount;
                rentCouponAdapter.notifyItemChanged(i);
                BookListDatabase.updateBookField(getActivity(), book.bookCode, "rent_use_cnt", book.rentUseCount);
                break;
            }
        }
    }

    @Subscribe
    public void onHeartSignalItemUpdate(HeartSignalEvent event) {
        if (listType.equals("type_favorite")) {
            if (lockerAdapter != null && lockerAdapter.items.size() > 0) {
                String firstBookCode = lockerAdapter.items.get(0).bookCode;
                lockerAdapter.notifyDataSetChanged();
            }
        } else if (listType.equals("type_buy")) {
            if (buyAdapter != null && buyAdapter.items.size() > 0) {
                String firstBookCode = buyAdapter.items.get(0).bookCode;
                buyAdapter.notifyDataSetChanged();
            }
        } else if (!listType.equals("type_history")) {
            if (listType.equals("type_rent_coupon")) {
                if (rentCouponAdapter != null && rentCouponAdapter.items.size() > 0) {
                    String firstBookCode = rentCouponAdapter.items.get(0).bookCode;
                    rentCouponAdapter.notifyDataSetChanged();
                }
            } else if (listType.equals("type_ebook")) {
                if (ebookAdapter != null && ebookAdapter.items.size() > 0) {
                    String firstBookCode = ebookAdapter.items.get(0).bookCode;
                    ebookAdapter.notifyDataSetChanged();
                }
            } else {
                if (basicAdapter != null && basicAdapter.items.size() > 0) {
                    String firstBookCode = basicAdapter.items.get(0).bookCode;
                    basicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe
    public void onRentCouponRevieveMy(RequestHolder event) {
        if (rentCouponAdapter == null || pagerPosition != 1) {
            return;
        }

        if (noticeLayout.getVisibility() == View.VISIBLE) {
            noticeLayout.setVisibility(View.GONE);
        }
        
        rentCouponAdapter.items.add(0, event.request);
        rentCouponAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the first non-null adapter among basic, buy, rent coupon and locker (the ebook adapter
     * is not checked) and flips each row's blocked flag against the block sets. Only rows that
     * changed are notified.
     */
    public final void refreshItemStates() {
        List items = null;
        RecyclerView.Adapter currentAdapter = null;

        if (basicAdapter != null) {
            items = basicAdapter.items;
            currentAdapter = basicAdapter;
        } else if (buyAdapter != null) {
            items = buyAdapter.items;
            currentAdapter = buyAdapter;
        } else if (rentCouponAdapter != null) {
            items = rentCouponAdapter.items;
            currentAdapter = rentCouponAdapter;
        } else if (lockerAdapter != null) {
            items = lockerAdapter.items;
            currentAdapter = lockerAdapter;
        }

        if (items == null || currentAdapter == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            Book2 book = (Book2) items.get(i);
            
            // An exception on one row is swallowed, so the remaining rows are still checked.
            try {
                if (!book.isBlockedBook) {
                    if (BookCodeSets.INSTANCE.isBlockedBook(book.bookCode)) {
                        book.isBlockedBook = true;
                        
                        currentAdapter.notifyItemChanged(i);
                        
                        // A row that was just blocked skips the unblock check in the same pass.
                        continue;
                    }
                }
                
                if (book.isBlockedBook) {
                    if (BookCodeSets.INSTANCE.isUnblockedBook(book.bookCode)) {
                        book.isBlockedBook = false;
                        
                        currentAdapter.notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    @Subscribe
    public void onAwardResult(AwardEvent event) {
        if (listType.equals("type_locker")) {
            if (lockerAdapter != null) {
                for (int i = 0; i < lockerAdapter.items.size(); i++) {
                    Book2 book = lockerAdapter.items.get(i);
                    if (book.bookCode.equals(event.bookCode)) {
                        book.isVoted = "true";
                        lockerAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if (listType.equals("type_buy")) {
            if (buyAdapter != null) {
                for (int i = 0; i < buyAdapter.items.size(); i++) {
                    Book2 book = buyAdapter.items.get(i);
                    if (book.bookCode.equals(event.bookCode)) {
                        book.isVoted = "true";
                        buyAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if (!listType.equals("type_history")) {
            if (listType.equals("type_rent_coupon")) {
                if (rentCouponAdapter != null) {
                    for (int i = 0; i < rentCouponAdapter.items.size(); i++) {
                        Book2 book = rentCouponAdapter.items.get(i);
                        if (book.bookCode.equals(event.bookCode)) {
                            book.isVoted = "true";
                            rentCouponAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if (listType.equals("type_ebook")) {
                if (ebookAdapter != null) {
                    for (int i = 0; i < ebookAdapter.items.size(); i++) {
                        Book2 book = ebookAdapter.items.get(i);
                        if (book.bookCode.equals(event.bookCode)) {
                            book.isVoted = "true";
                            ebookAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else {
                if (basicAdapter != null) {
                    for (int i = 0; i < basicAdapter.items.size(); i++) {
                        Book2 book = basicAdapter.items.get(i);
                        if (book.bookCode.equals(event.bookCode)) {
                            book.isVoted = "true";
                            basicAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the best-book and order state and deletes the cache entry for every page loaded so
     * far. This makes requestData miss the cache and fetch from the network. For example, with
     * currentPage 3 it deletes the entries for pages 3, 2 and 1 and leaves the page param at "1".
     */
    public final void runListRefresh() {
        pendingBook = null;
        
        if (basicAdapter != null) {
            // The basic adapter's order goes back to the identity order {0, 1, 2}.
            basicAdapter.order = new int[3];
            
            for (int i = 0; i < basicAdapter.order.length; i++) {
                basicAdapter.order[i] = i;
            }
        }
        
        HttpRequest request = itemRequest;

        for (int i = currentPage; i > 0; i--) {
            request.putParam("page", Integer.toString(i));
            
            FragmentActivity activity = getActivity();
            
            int currentPos = pagerPosition;
            
            String lType = listType;
            
            String query = AppUtils.buildQueryString(request.params);
            
            BookListDatabase.deleteBookList(activity, currentPos, lType, query);
        }
        
        requestData(true);
    }

    /**
     * Inserts pendingBook at the top of the best list when one is held. Otherwise it builds a
     * one-book GET request for the "eoup_best" store and sends it to ResultDispatcher with index 0
     * and no progress dialog.
     */
    public final void loadBestBook() {
        if (pendingBook != null) {
            basicAdapter.items.add(0, pendingBook);
            
            basicAdapter.notifyItemInserted(0);
            
            recyclerView.scrollToPosition(0);
            
            updateNoticeView();
        } else {
            FragmentActivity activity = getActivity();
            
            HttpRequest request = new HttpRequest();
            
            request.method = "GET";
            
            ServerConfig config = ServerConfig.INSTANCE;
            
            String baseUrl = config.getString("api_host");
            
            String endpoint = config.getString("api_book_list");
            
            request.setUrl(baseUrl.concat(endpoint));
            
            request.addAllParams(ApiRequests.buildCommonPairs(activity));
            
            if (UserManager.hasValidToken(activity)) {
                // The token and the user's categories are sent only when present, so guests get
                // the unfiltered best book.
                request.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
            }
            
            request.addParam("store", "eoup_best");
            
            if (AppUtils.hasText(PrefsHelper.getString(activity, "str_user_book_category"))) {
                String categories = PrefsHelper.getString(activity, "str_user_book_category");
                
                request.addParam("category", BookViewerUtils.normalizeGenreCodes(categories));
            }
            
            request.addParam("offset", "1");
            
            request.addParam("limit", "1");
            
            request.addParam("ul", "ko");
            
            request.addParam("limit", "1");
            
            int loaderId = RequestCounter.INSTANCE.getNumber() + 6000000;
            
            loaderManager.enqueue(loaderId, request, new ResultDispatcher(this, 0), false);
        }
    }

    /**
     * Runs the cache lookup off the main thread. It keeps only a weak reference, so a fragment
     * that has gone away simply ends the task.
     */
    public static final class ListLoadTask extends AsyncTask {
        public boolean shouldShowProgress = false;
        public final WeakReference<BookListFragment4> fragmentRef;

        public ListLoadTask(BookListFragment4 fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            int op = 0;
            
            shouldShowProgress = ((Boolean[]) params)[0];

            try {
                BookListFragment4 fragment = fragmentRef.get();
                
                if (fragment != null) {
                    // Only types that map to -1 are looked up in the cache. Recommend, buy,
                    // history and rent coupon always go to the network, because the task returns
                    // null for them.
                    switch (fragment.listType) {
                        case "type_recommend_service_list":
                            op = 1;
                            break;
                        case "type_buy":
                            break;
                        case "type_history":
                            op = 3;
                            break;
                        case "type_rent_coupon":
                            op = 2;
                            break;
                        default:
                            op = -1;
                            break;
                    }
                    
                    // Only the remaining list types are served from the local cache
                    if (op != 0 && op != 1 && op != 2 && op != 3) {
                        FragmentActivity activity = fragment.getActivity();
                        
                        String lType = fragment.listType;
                        
                        int pos = fragment.pagerPosition;
                        
                        HttpRequest req = fragment.itemRequest;
                        
                        return BookListDatabase.loadBookList(activity, lType, pos, req);
                    }
                }
            } catch (Exception e) {
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
            
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            // A null result, whether from a cache miss, an excluded type, an exception or a
            // collected fragment, starts a network load. A cached response is passed straight to
            // OnNetDataComplete.
            HttpResponse2 response = (HttpResponse2) result;
            
            if (!isCancelled()) {
                BookListFragment4 fragment = fragmentRef.get();
                
                if (fragment != null) {
                    if (response == null) {
                        // Cleared before any network load so that loadBestBook fetches a fresh
                        // best book.
                        BookListFragment4.pendingBook = null;
                        
                        ImageLoader manager = fragment.loaderManager;
                        
                        int loaderId = fragment.loaderIdBase;
                        
                        HttpRequest request = fragment.itemRequest;
                        
                        // The fragment is the listener, so the network result comes back through
                        // OnNetDataComplete using the progress choice made in requestData.
                        manager.enqueue(loaderId, request, fragment, shouldShowProgress);
                    } else {
                        fragment.OnNetDataComplete(response);
                    }
                }
            }
        }
    }

    /**
     * Writes the latest network response into the local cache off the main thread, then finishes
     * the load on the main thread.
     */
    public final class ReferrerLogTask extends AsyncTask {
        public final WeakReference<BookListFragment4> fragmentRef;

        public ReferrerLogTask() {
            fragmentRef = new WeakReference<>(BookListFragment4.this);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            ItemRecord[] records = (ItemRecord[]) params;
            
            BookListFragment4 fragment = fragmentRef.get();
            
            if (fragment != null) {
                ItemRecord record = records[0];
                
                FragmentActivity activity = fragment.getActivity();
                
                int count = record.count;
                
                String label = record.label;
                
                String query = AppUtils.buildQueryString(record.primary.params);
                
                // Deleting the entry before inserting keeps a single cached response per pager
                // position, list type and query string.
                BookListDatabase.deleteBookList(activity, count, label, query);
                
                BookListDatabase.insertBookList(fragment.getActivity(), record.label, record.count, record.primary, record.secondary);
            }
            
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            Void voidResult = (Void) result;
            
            if (!isCancelled()) {
                BookListFragment4 fragment = fragmentRef.get();
                
                if (fragment != null) {
                    // finallyProcess runs only if the task was not cancelled and the fragment
                    // still exists.
                    fragment.finallyProcess();
                }
            }
        }
    }
}
