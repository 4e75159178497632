/*
 * Shows a book's chapter list in a RecyclerView, fetched 50 chapters per page from the hosting
 * ActivityBookDetail, in newest-first or first-chapter-first order, with an optional premium
 * preview mode and purchase buttons. onViewCreated binds the views and calls setViewData, which
 * rebuilds the adapter from page 1 and decides whether the purchase buttons show. Scrolling to the
 * bottom appends the next page, and a scroll state saved in the activity starts
 * RestoreBookChapterListStateTask, which reloads the earlier pages in the background and then
 * restores the position. Chapter taps pass a click-overlap flag on to BookDetailModel, and e-book
 * downloads work through a list of chapter codes, requesting each chapter's contents and handing
 * e-book chapters to DownloadEbookManager. The current page, order and preview mode are shared
 * state that every reload reads, so each change to them is followed by a fresh fetch from page 1.
 */
package com.belnovex.mobile.bookdetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;
import com.belnovex.mobile.ebook.DownloadEbookManager;
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo;
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo;
import com.belnovex.mobile.view.login.ActivityLogIn;

import app.model.BookPage;
import app.model.ItemBookContents;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ImageLoader;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.analytics.AnalyticsLogger;
import app.auth2.UserManager;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.popup.PopupQueue;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.EbookDownloadKtKt;
import app.util.RequestCounter;
import app.util.SendResultListener;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMainBookDetailList extends Fragment {

    // -------------------------------------------------------------------------
    // Constants

    public static final int DENY_RENT_COUPON_CHECK_VALUE_NONE           = 0;
    /**
     * Return values of isDenyRentCoupon: NONE when no selected chapter is barred from rent
     * coupons, INCLUDE when some are, ALL when every selected chapter is.
     */
    public static final int DENY_RENT_COUPON_CHECK_VALUE_INCLUDE        = 1;
    public static final int DENY_RENT_COUPON_CHECK_VALUE_ALL            = 2;

    /**
     * Argument key whose string value replaces mBookCode in onCreate; when the key is absent the
     * field keeps its initializer.
     */
    public static final String BUNDLE_KEY_NAME_BOOK_CODE                = "type";
    /**
     * Values stored in mOrderBy and passed to the activity's getBookChapterList;
     * setChangeChapterListOrder treats anything other than LAST as FIRST.
     */
    public static final String BOOK_CHAPTER_INFO_LIST_ORDER_FIRST       = "first";
    public static final String BOOK_CHAPTER_INFO_LIST_ORDER_LAST        = "last";

    // -------------------------------------------------------------------------
    // Variables

    private     List<String>                    mDownloadEbookList = null;

    private     ImageLoader                     mNetManager;            // 네트웍 매니저
    /**
     * Loader id passed to mNetManager.enqueue for every chapter-contents request made by
     * runCheckEbookDownloadURL.
     */
    private     int                             mNetLoaderId        = RequestCounter.INSTANCE.getNumber() + 1000000;    // 네트웍 로더 ID

    private     JSONObject                      jsonBookDetail;
    /**
     * First page of chapters handed to the adapter in setViewData; pages loaded later go straight
     * into the adapter and are not added to this list.
     */
    private     List<ItemBookChapterInfo>       mAdapterBookChapterListData;

    LinearLayoutManager                         linearLayoutManager;
    AdapterBookDetailList                       adapterBookDetailList;
    BookDetailModel                             bookDetailModel;
    BookDetailModuleOutside                     bookDetailModuleOutside;

    private FragmentMainBookDetailList          mFragmentMainBookDetailList;

    BookPage                                    mItemBookList;

    private RecyclerView                        review_contents;
    private RelativeLayout                      rlayout_item_chapterinfo_preview;
    private TextView                            tview_item_chapterinfo_preview;
    private LinearLayout                        tviewPurchaseSelect;
    private TextView                            tviewPurchaseQuick;
    private TextView                            tviewOrderFirst;
    private TextView                            tviewOrderLast;
    private LinearLayout                        llayout_item_bookinfo_list_container;

    String                                      mBookCode = "1580386";              //북 코드
    /**
     * 1-based index of the last page loaded into the adapter. Reset to 1 by setViewData and by the
     * order changes, advanced by the scroll listener, and overwritten by the restore task.
     */
    int                                         mScrCurrentPage = 1;                //현재 페이지
    String                                      mItemBookChapterClicked;            //선택한 챕터 bookcode

    // 챕터리스트 정렬 순서
    // 최초 : 첫화부터 읽기
    // 최신 : 최신화부터 읽기 (기본값)
    private String                              mOrderBy = BOOK_CHAPTER_INFO_LIST_ORDER_LAST;    // first : 최초, last : 최신

    int                                     mItemBookChapterClickedSortno    = 0;//선택한 챕터 번호
    int                                     mItemBookChapterClickedPosition  = 0;//선택한 챕터 리스트 위치

    /**
     * While true, chapter taps are ignored. onChapterItemClickAction sets it, and the download
     * response handling clears it on success, on a failed response and after a JSON error dialog.
     */
    private boolean                         mStatusClickOverlap = false;        //중복 클릭 방지

    /**
     * Adapter position of the tapped chapter, stored before BookDetailModel checks it so that
     * later steps can read it back through getPosition.
     */
    int                                     position = -1;                      //구매 팝업 아이템 위치
    /**
     * Guards the scroll listener so that one bottom-reached event loads at most one page while the
     * previous load is still being added.
     */
    boolean isAdding = false;
    String                                  isOwnVoucherNobless = "";

    //챕터리스트 미리보기 상태값
    private boolean mItemBookDetailPreviewMode;

    /**
     * Loads the next page when the list can no longer scroll down. Example: with 3 pages in total
     * and mScrCurrentPage 2, the check 3 >= 3 passes and page 3 is appended; with mScrCurrentPage
     * 3, 3 >= 4 fails and nothing is loaded. The page counter only advances when the adapter
     * already holds items.
     */
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!review_contents.canScrollVertically(1)) {
                if (!isAdding) {
                    if (getActivity() instanceof ActivityBookDetail) {
                        if (adapterBookDetailList != null) {
                            isAdding = true;
                            final int pageTotal = ((ActivityBookDetail) getActivity()).getBookChapterListPageCount();
                            if (pageTotal >= mScrCurrentPage + 1) {
                                if (adapterBookDetailList.getItemCount() > 0) {
                                    mScrCurrentPage++;
                                    final List<ItemBookChapterInfo> items = ((ActivityBookDetail) getActivity()).getBookChapterList(getBookDetailInfoPreviewMode(), mOrderBy, mScrCurrentPage, Integer.parseInt("50"));
                                    // The page is appended after the existing rows instead of
                                    // replacing them, so earlier pages stay in the list.
                                    adapterBookDetailList.addData(items, true);
                                }
                                isAdding = false;
                            } else {
                                isAdding = false;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * True only when the book detail is available, is flagged as born, and has a non-empty first
     * image file name; setViewData uses this to remove the list container's side margins.
     */
    private boolean isBelnovexBorn() {
        if (getItemBookDetailInfo() == null) {
            return false;
        }
        return getItemBookDetailInfo().is_joaraborn() && AppUtils.hasText(getItemBookDetailInfo().getJoaraborn_img_file1()) ? true : false;
    }

    /**
     * Rebuilds the chapter list to the page it had when the scroll state was saved, then restores
     * the scroll position. The fragment is held weakly, so a task that outlives its fragment sees
     * null and does nothing. Pages are fetched in doInBackground and only added to the adapter in
     * onPostExecute, on the main thread.
     */
    public static class RestoreBookChapterListStateTask extends AsyncTask<Void, Void, Boolean> {

        private final int mLoadingProgressId = RequestCounter.INSTANCE.getNumber() + 1000000;     // 프로그레스바 ID
        private WeakReference<FragmentMainBookDetailList> mWeakReference;
        // Pages loaded in the background, added to the adapter on the main thread.
        private final List<List<ItemBookChapterInfo>> mLoadedPages = new ArrayList<>();
        /**
         * Page counter of the fragment when loading began. onPostExecute compares it with the
         * current counter so that pages are not appended if the list was reloaded or scrolled
         * further in the meantime.
         */
        private int mBasePage;

        public RestoreBookChapterListStateTask(FragmentMainBookDetailList reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FragmentMainBookDetailList reference = mWeakReference.get();
            if (reference != null) {
                // Shows a loading popup under this task's own id so that onPostExecute can remove
                // exactly this popup.
                PopupQueue.INSTANCE.showFor(reference.getActivity(), mLoadingProgressId);
            }
        }

        @Override
        public Boolean doInBackground(Void... params) {
            boolean completed = false;
            FragmentMainBookDetailList reference = mWeakReference.get();
            // Only an ActivityBookDetail host can supply pages; any other host, or a collected
            // fragment, makes the task report false.
            ActivityBookDetail activity = reference != null && reference.getActivity() instanceof ActivityBookDetail ? (ActivityBookDetail) reference.getActivity() : null;
            if (activity != null) {
                int startPage = activity.getChapterListScrollPage();

                // A saved page of 1 needs no extra loading but still counts as complete so that
                // the scroll position is restored; a saved page of 0 or less returns false.
                if (startPage > 1) {
                    int totalPage = activity.getBookChapterListPageCount();
                    // Restoring only starts when the saved page still exists in the current page
                    // count and the adapter already holds the first page.
                    if (totalPage >= startPage && reference.getAdapterBookChapterListRV() != null && reference.getAdapterBookChapterListRV().getItemCount() > 0) {
                        mBasePage = reference.getScrCurrentPage();
                        int page = mBasePage;
                        // Loads every page after the current one up to the saved page. Example:
                        // mBasePage 1 and startPage 3 load pages 2 and 3, then stop because 3 >=
                        // 3. Cancelling the task ends the loop after the page in progress.
                        do {
                            if (page >= startPage) {
                                break;
                            }
                            page++;
                            mLoadedPages.add(activity.getBookChapterList(reference.getBookDetailInfoPreviewMode(), reference.getOrderBy(), page, Integer.parseInt("50")));
                        } while (!isCancelled());
                        // Reached both when the loop finishes and when it stops on cancellation;
                        // on cancellation onPostExecute skips all work anyway.
                        completed = true;
                    }
                } else if (startPage == 1) {
                    completed = true;
                }
            }
            return completed;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (!isCancelled()) {
                FragmentMainBookDetailList reference = mWeakReference.get();
                ActivityBookDetail activity = reference != null && reference.getActivity() instanceof ActivityBookDetail ? (ActivityBookDetail) reference.getActivity() : null;
                if (activity != null) {
                    PopupQueue.INSTANCE.removeId(mLoadingProgressId);
                    // Pages are appended only if the fragment's page counter has not moved since
                    // loading began; the counter then becomes the last loaded page, e.g. 1 + 2 =
                    // 3.
                    if (reference.getScrCurrentPage() == mBasePage && reference.getAdapterBookChapterListRV() != null) {
                        for (List<ItemBookChapterInfo> items : mLoadedPages) {
                            reference.getAdapterBookChapterListRV().addData(items, false);
                        }
                        reference.setScrCurrentPage(mBasePage + mLoadedPages.size());
                    }
                    // The layout state is restored only after a successful load, so the saved
                    // position refers to rows that now exist in the adapter.
                    if (result) {
                        Parcelable state = activity.getChapterListScrollState();
                        reference.getReview_contents().getLayoutManager().onRestoreInstanceState(state);
                    }
                    // 챕터리스트 스크롤 상태값 원복 완료 후 초기화.
                    ((ActivityBookDetail) reference.getActivity()).setChapterListScrollState(null, 0);
                }
            }
        }
    }

    /**
     * Orders chapters by sortno, formatted as five-digit zero-padded text before collation so that
     * 7 ("00007") sorts before 12 ("00012") rather than after it, as plain text would.
     */
    private Comparator<ItemBookChapterInfo> sortBookChapterInfo = new Comparator<ItemBookChapterInfo>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ItemBookChapterInfo o1, ItemBookChapterInfo o2) {
            return collator.compare(String.format("%05d", o1.getSortno()), String.format("%05d", o2.getSortno()));
        }
    };

    public RecyclerView getReview_contents() {
        return review_contents;
    }

    /**
     * Hands the layout manager's state and the current page to the activity so that a later
     * setViewData finds a saved state and starts the restore task. Does nothing before the view is
     * created.
     */
    public void setChapterListScrollState() {
        if (getActivity() instanceof ActivityBookDetail) {
            if (review_contents != null) {
                ((ActivityBookDetail) getActivity()).setChapterListScrollState(review_contents.getLayoutManager().onSaveInstanceState(), mScrCurrentPage);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentMainBookDetailList = this;
        // The loader is bound to the activity's LoaderManager and is used for all chapter-contents
        // requests.
        mNetManager = ImageLoader.obtain(getActivity(), LoaderManager.getInstance(getActivity()));
        mItemBookList = new BookPage();
        // Every new instance starts in newest-first order, regardless of the field initializer.
        mOrderBy = BOOK_CHAPTER_INFO_LIST_ORDER_LAST; // 최신화부터

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_NAME_BOOK_CODE)) {
            mBookCode = bundle.getString(BUNDLE_KEY_NAME_BOOK_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_bookdetail_list, container, false);
    }

    @Override
    public void onDestroyView() {
        if (review_contents != null) {
            // Detaches the scroll listener, which reads view fields, before the view hierarchy is
            // released.
            review_contents.removeOnScrollListener(onScrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The user item is only requested for a user with a valid token.
        if(UserManager.hasValidToken(requireContext())){
            bookDetailModuleOutside = new BookDetailModuleOutside();
            bookDetailModuleOutside.getUserItem(this.requireContext());
        }

        tviewPurchaseSelect = view.findViewById(R.id.tviewPurchaseSelect);
        tviewPurchaseQuick = view.findViewById(R.id.tviewPurchaseQuick);

        tviewOrderLast = view.findViewById(R.id.tviewOrderLast);
        tviewOrderFirst = view.findViewById(R.id.tviewOrderFirst);
        llayout_item_bookinfo_list_container = view.findViewById(R.id.llayout_item_bookinfo_list_container);

        rlayout_item_chapterinfo_preview = view.findViewById(R.id.rlayout_item_chapterinfo_preview);
        tview_item_chapterinfo_preview = view.findViewById(R.id.tview_item_chapterinfo_preview);

        tviewPurchaseQuick.setOnClickListener(this::onBuyChapterClickAction);
        tviewPurchaseSelect.setOnClickListener(this::openPurchaseFromDetailAction);
        tviewOrderFirst.setOnClickListener(this::onOrderFirstAction);
        tviewOrderLast.setOnClickListener(this::onOrderLastAction);

        review_contents = view.findViewById(R.id.rcview_contents);
        linearLayoutManager = new LinearLayoutManager(getContext());
        review_contents.setLayoutManager(linearLayoutManager);
        // The scroll listener is added after the layout manager is set; it pages the list on
        // bottom-reached events.
        review_contents.addOnScrollListener(onScrollListener);

        // Runs only once the views are bound, because setViewData writes to them.
        setViewData();
    }

    public void setViewData() {
        // Returns early while the view is not yet created or the host has no book detail; a caller
        // that later sets the detail can call this again.
        if (review_contents == null || getItemBookDetailInfo() == null) return;

        // Only premium works make the preview label toggle preview mode, and each toggle rebuilds
        // the list through setBookDetailInfoPreviewMode.
        if (getItemBookDetailInfo().is_premium()) {
            tview_item_chapterinfo_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setBookDetailInfoPreviewMode(!getBookDetailInfoPreviewMode());
                }
            });
        }

        // Each rebuild starts over at page 1 with a new adapter, discarding pages that were
        // appended earlier.
        mScrCurrentPage = 1;

        //리스트 출력
        mAdapterBookChapterListData = ((ActivityBookDetail) getActivity()).getBookChapterList(getBookDetailInfoPreviewMode(), mOrderBy, mScrCurrentPage, Integer.parseInt("50"));

        adapterBookDetailList = new AdapterBookDetailList(getActivity(), getItemBookDetailInfo(), mAdapterBookChapterListData);

        // Remaining rent coupons: chapters granted minus chapters used. Example: 5 granted and 5
        // used leave 0, which by itself does not enable the purchase buttons.
        int rentCouponCount = AppUtils.optIntSafe("rent_chapter_cnt", getRentCouponData()) - AppUtils.optIntSafe("rent_use_cnt", getRentCouponData());
        // Purchase buttons are candidates only when the list has valid items, neither no-pay-date
        // flag is set ("FALSE" or empty), and the work is premium, has noble pre status "Y" or
        // "W", or has rent coupons left.
        if ((adapterBookDetailList.checkValidItems() > 0) &&
                (getItemBookDetailInfo().getPremium_nopaydate().equals("FALSE") || !AppUtils.hasText(getItemBookDetailInfo().getPremium_nopaydate())) &&
                (getItemBookDetailInfo().getFinish_nopaydate().equals("FALSE") || !AppUtils.hasText(getItemBookDetailInfo().getFinish_nopaydate())) &&
                (getItemBookDetailInfo().is_premium() || getItemBookDetailInfo().getNoblepre_status().equals("Y") || getItemBookDetailInfo().getNoblepre_status().equals("W")
                        || rentCouponCount > 0)) {
            //구매 버튼 생성
            if (!getItemBookDetailInfo().getWriter_id().equals(PrefsHelper.getString(requireContext(), "str_user_member_id"))) {
                // The writer of the work never sees purchase buttons for their own book.
                tviewPurchaseQuick.setVisibility(View.VISIBLE);
                tviewPurchaseSelect.setVisibility(View.VISIBLE);
            } else {
                tviewPurchaseQuick.setVisibility(View.GONE);
                tviewPurchaseSelect.setVisibility(View.GONE);
            }
        } else {
            tviewPurchaseQuick.setVisibility(View.GONE);
            tviewPurchaseSelect.setVisibility(View.GONE);
        }

        //study 작품은 작가 본인이 아니면 구매버튼 숨김처리
        if (getItemBookDetailInfo().is_study() && !getItemBookDetailInfo().getWriter_id().equals(PrefsHelper.getString(requireContext(), "str_user_member_id"))) {
            // Study works hide the buttons for anyone but the writer, overriding the visibility
            // chosen above.
            tviewPurchaseQuick.setVisibility(View.GONE);
            tviewPurchaseSelect.setVisibility(View.GONE);
        }

        // Taps are routed through onChapterItemClickAction, which applies the click-overlap guard.
        adapterBookDetailList.setItemClick((position, view) -> onChapterItemClickAction(view, position));

        review_contents.setAdapter(adapterBookDetailList);
        if (getActivity() instanceof ActivityBookDetail) {
            Parcelable chapterListScrollState = ((ActivityBookDetail) getActivity()).getChapterListScrollState();
            if (review_contents != null && chapterListScrollState != null) {
                // The restore task is posted so it starts after the new adapter is attached; it
                // reads the adapter's item count and the layout manager.
                review_contents.post(new Runnable() {
                    @Override
                    public void run() {
                        new RestoreBookChapterListStateTask(mFragmentMainBookDetailList).execute();
                    }
                });
            }
        }

        if (isBelnovexBorn()) {
            setLayoutMargin();
        }
    }

    /**
     * Reads from the adapter directly, so it can only be called after setViewData has created one.
     */
    public ItemBookChapterInfo getChapterInfo(int posotion) {
        return adapterBookDetailList.getItem(posotion);
    }

     public AdapterBookDetailList getAdapterBookChapterListRV() {
        return adapterBookDetailList;
    }

    public void setStatusClickOverlap(boolean statusClickOverlap) {
        mStatusClickOverlap = statusClickOverlap;
    }

    public boolean getStatusClickOverlap() {
        return mStatusClickOverlap;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public int getScrCurrentPage() {
        return mScrCurrentPage;
    }

    public void setScrCurrentPage(int position) {
        mScrCurrentPage = position;
    }

    public ItemBookDetailInfo getItemBookDetailInfo() {
        // Null when the fragment is detached or hosted by another activity; setViewData and
        // isBelnovexBorn check for this.
        return (getActivity() instanceof ActivityBookDetail) ? ((ActivityBookDetail) getActivity()).getBookDetailInfo() : null;
    }

    public JSONObject getBookDetailChapter() {
        return jsonBookDetail;
    }

    public void setBookDetailChapter(JSONObject jsonBookDetail) {
        this.jsonBookDetail = jsonBookDetail;
    }

    //쿠폰 설정 데이터
    public JSONObject getRentCouponData(){
        // An empty object, not null, is returned when the host is not ActivityBookDetail, so the
        // optIntSafe reads in setViewData still get an object.
        JSONObject jsonRentCouponData = new JSONObject();
        if(getActivity() instanceof ActivityBookDetail) {
            jsonRentCouponData = ((ActivityBookDetail) getActivity()).getRentCouponData();
        }

        return jsonRentCouponData;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getBookDetailInfoPreviewMode() {
        return mItemBookDetailPreviewMode;
    }

    /**
     * Entering preview mode forces newest-first order; both entering and leaving rebuild the list
     * from page 1 through setViewData.
     */
    public void setBookDetailInfoPreviewMode(boolean previewMode) {
        mItemBookDetailPreviewMode = previewMode;
        if (mItemBookDetailPreviewMode) {
            setChangeChapterListOrder(BOOK_CHAPTER_INFO_LIST_ORDER_LAST);
        }
        setViewData();
    }

    public void setLayoutMargin() {
        // The container must sit in a LinearLayout for this cast; a missing LayoutParams leaves
        // the margins unchanged.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llayout_item_bookinfo_list_container.getLayoutParams();
        if (params == null) return;
        // Works with a belnovex-born image drop the side margins of the list container.
        params.rightMargin = AppUtils.toPixels(getContext(), 0);
        params.leftMargin = AppUtils.toPixels(getContext(), 0);
        llayout_item_bookinfo_list_container.setLayoutParams(params);
    }

    private void setChangeChapterListOrder(String changeChapterListOrder) {
        if (changeChapterListOrder.equals(BOOK_CHAPTER_INFO_LIST_ORDER_LAST)) {
            mOrderBy = BOOK_CHAPTER_INFO_LIST_ORDER_LAST;
        } else {
            mOrderBy = BOOK_CHAPTER_INFO_LIST_ORDER_FIRST;
        }
    }

    /**
     * The first tap sets the overlap flag and records the position, and further taps are ignored
     * until the flag is cleared again.
     */
    private void onChapterItemClickAction(View view, int position) {
        if (!getStatusClickOverlap()) {
            setStatusClickOverlap(true);
            setPosition(position);
            bookDetailModel = new BookDetailModel(FragmentMainBookDetailList.this);
            // A new BookDetailModel is created for every accepted tap and given this fragment, so
            // it can read the stored position and the adapter.
            bookDetailModel.checkChapterInfo(getContext(), position);
        }
    }

    private void dismissWifiDialogAndCheckNext(View view) {
        ((PopupDialog) view.getTag()).dismiss();
        // Continues the e-book download chain with the first pending code once the user accepts
        // downloading without Wi-Fi.
        runCheckEbookDownloadNext();
    }

    private static void dismissWifiDialog(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }

    public static void dismissChapterDialogAction(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }

    public void onBuyChapterClickAction(View view) {
        if (UserManager.hasValidToken(requireContext())) {
            // The dialog gets the full chapter list from the book detail, not the adapter's loaded
            // pages, together with the current order.
            List<ItemBookChapterInfo> items = ((ActivityBookDetail) requireActivity()).getBookDetailInfo().getChapter();
            DialogBuyChapter dialog = new DialogBuyChapter(requireContext(), items ,FragmentMainBookDetailList.this, mOrderBy);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The chapter result callback posts the premium dialog only when the dialog reports
            // success.
            dialog.setChapterResult(this::postPremiumJoaDialogIfConfirmed);

            Bundle bundle = new Bundle();
            bundle.putString("type", "bookdetail_purchase");
            bundle.putString("action", "joa-bookdetail-purchase-from-quick");
            AnalyticsLogger.INSTANCE.logBookPurchase(requireContext(), bundle);
            dialog.show();
        } else {
            // Without a valid token the user is offered the login screen; declining just dismisses
            // the dialog.
            DialogRegistry.INSTANCE.showConfirm(
                    requireContext(),
                    "",
                    getResources().getString(R.string.login_notice_not_2),
                    this::openLoginFromDialogAction,
                    FragmentMainBookDetailList::dismissChapterDialogAction);
        }
    }

    private static void dismissDialog(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }

    /**
     * Each dialog button's tag holds its PopupDialog, which these handlers dismiss before acting.
     */
    public void openLoginFromDialogAction(View view) {
        ((PopupDialog) view.getTag()).dismiss();
        startActivity(new Intent(requireContext(), ActivityLogIn.class));
    }

    private void openPurchaseFromDetailAction(View view) {
        if (UserManager.hasValidToken(requireContext())) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "bookdetail_purchase");
            bundle.putString("action", "joa-bookdetail-purchase-from-detail");
            AnalyticsLogger.INSTANCE.logBookPurchase(requireContext(), bundle);

            ((ActivityBookDetail) requireActivity()).setFromActivityBookDetailPurchase(true);

            Intent intent = new Intent(getContext(), ActivityBookDetailPurchase.class);
            // The purchase screen gets the book code from the activity's book detail, not from
            // mBookCode.
            intent.putExtra("BookCode", ((ActivityBookDetail) requireActivity()).getBookDetailInfo().getBook_code());
            startActivity(intent);
        } else {
            DialogRegistry.INSTANCE.showConfirm(
                    requireContext(),
                    "",
                    getResources().getString(R.string.login_notice_not_2),
                    this::onLoginPremiumConfirm,
                    FragmentMainBookDetailList::dismissDialog);
        }
    }

    private void onLoginPremiumConfirm(View view) {
        ((PopupDialog) view.getTag()).dismiss();
        startActivity(new Intent(requireContext(), ActivityLogIn.class));
    }

    /**
     * Highlights the tapped order label, dims the other one, and reloads the list from page 1.
     */
    public void onOrderLastAction(View view) {
        tviewOrderLast.setTextColor(Color.parseColor("#333333"));
        tviewOrderFirst.setTextColor(Color.parseColor("#B6B6B6"));
        revertOrderLast();
    }

    public void onOrderFirstAction(View view) {
        tviewOrderFirst.setTextColor(Color.parseColor("#333333"));
        tviewOrderLast.setTextColor(Color.parseColor("#B6B6B6"));
        revertOrderFirst();
    }

    /**
     * Only the first two integers of the result are passed on; the third is not used here.
     */
    private void postPremiumJoaDialogIfConfirmed(boolean result, Map data, int int1, int int2, int int3) {
        if (result) {
            new BookDetailDialogModel(FragmentMainBookDetailList.this).postPremiumJoaDialog(data, int1, int2);
        }
    }

    /**
     * The order and page are updated before the adapter check, so the order chosen before
     * setViewData has run still applies once the list is built. The adapter's data is replaced,
     * not appended.
     */
    public void revertOrderFirst() {
        mOrderBy = BOOK_CHAPTER_INFO_LIST_ORDER_FIRST;
        mScrCurrentPage = 1;
        if (adapterBookDetailList == null) return;
        List<ItemBookChapterInfo> items = ((ActivityBookDetail) getActivity()).getBookChapterList(getBookDetailInfoPreviewMode(), mOrderBy, mScrCurrentPage, Integer.parseInt("50"));
        adapterBookDetailList.setData(items);
    }

    public void revertOrderLast() {
        mOrderBy = BOOK_CHAPTER_INFO_LIST_ORDER_LAST;
        mScrCurrentPage = 1;
        if (adapterBookDetailList == null) return;
        List<ItemBookChapterInfo> items = ((ActivityBookDetail) getActivity()).getBookChapterList(getBookDetailInfoPreviewMode(), mOrderBy, mScrCurrentPage, Integer.parseInt("50"));
        adapterBookDetailList.setData(items);
    }

    //이북 다운로드 시작
    public void downloadEbookList(String ebookList) {
        // Any earlier pending list is discarded. Example: "11,12" becomes ["11", "12"], and "11"
        // becomes ["11"]. A string starting with a comma fails indexOf > 0 and is kept whole, and
        // an empty string leaves the list empty and starts nothing.
        mDownloadEbookList = new ArrayList<>();
        if (AppUtils.hasText(ebookList)) {
            if (ebookList.indexOf(",") > 0) {
                String[] ebookArray = ebookList.split(",");
                for (int i = 0; i < ebookArray.length; i++) {
                    mDownloadEbookList.add(ebookArray[i]);
                }
            } else {
                mDownloadEbookList.add(ebookList);
            }

            // Only a network reported as "TYPE_WIFI" starts the download at once; otherwise a
            // confirm dialog asks first, and cancelling leaves the codes pending.
            if (AppUtils.getNetworkTypeName(getActivity()).equals("TYPE_WIFI")) {
                runCheckEbookDownloadNext();
            } else {
                DialogRegistry.INSTANCE.showTextConfirm(
                        getActivity(),
                        "",
                        getActivity().getResources().getString(R.string.not_using_wifi_message),
                        getActivity().getResources().getString(R.string.not_using_wifi_message_download),
                        this::dismissWifiDialogAndCheckNext,
                        getActivity().getResources().getString(R.string.not_using_wifi_message_cancel),
                        FragmentMainBookDetailList::dismissWifiDialog);
            }
        }
    }

    //선택한 챕터 중 대여쿠폰 사용 불가 챕터 포함 여부 (0: 없음, 1: 일부, 2: 전부)
    public int isDenyRentCoupon(List<Integer> data, JSONObject jsonData) {
        // Counts selected chapters that fall inside the coupon-barred range. With a null adapter
        // and a non-empty selection the count stays 0, which gives NONE.
        int denyRentCouponChapterCnt = 0;
        int denyRentCouponStatus = DENY_RENT_COUPON_CHECK_VALUE_NONE;
        int denyRentCouponTotalCnt = 0;

        if (adapterBookDetailList != null && data.size() > 0) {
            denyRentCouponChapterCnt = AppUtils.optIntSafe("deny_chapter_cnt", jsonData);
            // A barred count of 0 or less means no chapter is barred.
            if (denyRentCouponChapterCnt <= 0) {
                return DENY_RENT_COUPON_CHECK_VALUE_NONE;
            }
            int sortNo = 0;

            // Chapter list requested with page and size 0; the index arithmetic below assumes it
            // holds at least deny_chapter_cnt chapters.
            final List<ItemBookChapterInfo> items = ((ActivityBookDetail) getActivity()).getBookChapterList(getBookDetailInfoPreviewMode(), mOrderBy, 0, 0);
            // Finds the sortno of the oldest barred chapter, counting deny_chapter_cnt back from
            // the newest. Example: chapters 1..10, a count of 3, newest-first order gives items[2]
            // with sortno 8; first-first order gives items[10 - 3] = items[7], also sortno 8.
            if (mOrderBy.equals(BOOK_CHAPTER_INFO_LIST_ORDER_LAST)) {
                sortNo = items.get(denyRentCouponChapterCnt - 1).getSortno();
            } else {
                sortNo = items.get(items.size() - denyRentCouponChapterCnt).getSortno();
            }

            for (int i = 0; i < data.size(); i++) {
                // A selected chapter is barred when its sortno is at or above that boundary.
                // Example: boundary 8 and selection [7, 8, 9] give 2 of 3, so the result is
                // INCLUDE.
                if (sortNo <= data.get(i)) {
                    denyRentCouponTotalCnt++;
                }
            }
        }

        // An empty selection also lands here, since 0 == 0, and returns ALL.
        if (data.size() == denyRentCouponTotalCnt) {
            denyRentCouponStatus = DENY_RENT_COUPON_CHECK_VALUE_ALL;
        } else if (denyRentCouponTotalCnt > 0) {
            denyRentCouponStatus = DENY_RENT_COUPON_CHECK_VALUE_INCLUDE;
        }

        return denyRentCouponStatus;
    }

    //다운로드 확인 할 리스트가 남아있는지 여부를 판단해서 다운 시작 혹은 미시작한다
    public void runCheckEbookDownloadNext() {
        // Starts only the first pending code; the response handler removes that code from the list
        // afterwards, so the next call moves on to the following one.
        if(mDownloadEbookList != null) {
            if(mDownloadEbookList.size() > 0) {
                runCheckEbookDownloadURL(mDownloadEbookList.get(0));
            }
        }
    }

    public Boolean isCheckedNextDownload() {
        try{
            // A list that was never created makes size() throw, which is reported as false.
            return mDownloadEbookList.size() > 0;
        }catch(Exception error){
            return false;
        }
    }

    //이북 다운로드 URL 요청
    private void runCheckEbookDownloadURL(final String bookCode) {
        // Requests one chapter's contents; the response decides whether it is an e-book to
        // download.
        HttpRequest httpRequest = ApiRequests.getChapterContents(getActivity(), bookCode);

        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void OnNetDataComplete(HttpResponse2 httpResponse) {
                try {
                    // A handled, successful response clears the click guard before parsing, so a
                    // JSON error after this point still leaves the guard cleared.
                    if (ResponseHandler2.handleResponse(httpResponse, true, true)) {
                        setStatusClickOverlap(false);

                        JSONObject chapter = new JSONObject(httpResponse.body).getJSONObject("chapter");

                        getActivity();
                        ItemBookContents itemBookContents = ItemBookContents.fromJson(chapter);
                        ItemBookChapterInfo chapterInfo = ItemBookChapterInfo.Companion.getParseData(chapter);

                        // The network was already accepted in downloadEbookList, so the chapter's
                        // file download starts here, with the same query as the other e-book paths.
                        if (itemBookContents.isEbook && getActivity() instanceof ActivityBookDetail) {
                            // Download URL with the API key, device ids, app version, user token
                            // and the URL-encoded chapter code as query parameters.
                            Uri uri = Uri.parse(itemBookContents.getEbookDownloadUrl() + "?api_key=" + ServerConfig.getString("api_key")
                                    + "&device=android&deviceuid=" + EbookDownloadKtKt.getDeviceUid(getActivity())
                                    + "&devicetoken=" + AppUtils.getDeviceUniqueId(getActivity()) + "&ver=" + AppUtils.getAppVersionName(getActivity())
                                    + "&token=" + PrefsHelper.getString(getActivity(), "str_user_token") + "&ul=ko&file_type=binary&is_base64=N&cid=" + Uri.encode(bookCode));
                            // The download only starts while an ActivityBookDetail hosts the
                            // fragment, since the manager is built around that activity.
                            new DownloadEbookManager((ActivityBookDetail) getActivity(), chapterInfo, getItemBookDetailInfo(), false, false)
                                    .downloadEBook(uri, itemBookContents.isRecommend(), false);
                        }
                    } else {
                        setStatusClickOverlap(false);
                    }
                } catch (JSONException e) {
                    // A malformed body shows the API error dialog, and the guard is cleared once
                    // the dialog reports its result.
                    AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, new SendResultListener(new app.util.InputValidator() {
                        @Override
                        public void OnSendExceptionResult(boolean result) {
                            setStatusClickOverlap(false);
                        }
                    }));
                } finally {
                    // The code is removed from the pending list whatever the outcome, so a failing
                    // chapter is never retried in a loop.
                    mDownloadEbookList.remove(bookCode);
                }
            }
        };
        // Enqueued under this fragment's single loader id, with the listener above handling the
        // response.
        mNetManager.enqueue(mNetLoaderId, httpRequest, responseListener, true);
    }
}
