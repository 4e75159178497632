/*
 * Shows a paged list of event items in a RecyclerView and fetches the pages through one shared
 * request object. onViewCreated builds the list and asks for the first page. Reaching the bottom
 * of the list bumps the request's page and asks for the next one, while swipe-to-refresh resets
 * the page to 1. Each reply arrives in OnNetDataComplete, which replaces or extends the adapter's
 * rows and then calls finallyProcess to clear the loading flag, toggle the empty notice and close
 * the progress popup. The loading flag works as a lock: loadPage sets it and only finallyProcess
 * clears it, so this fragment keeps at most one page request in flight.
 */
package app.booklist2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.EventInfoAdapter;
import app.adapter.OnItemClickListener;
import app.adapter.VisibleItemFinder;
import app.model.EventItem;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ImageLoader;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.PopupQueue;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;
import app.util.SendResultListener;

import com.belnovex.mobile.R;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ResponseListener, so every page reply sent under requestId comes back to
 * OnNetDataComplete.
 */
public class BookListFragment3 extends Fragment
        implements ResponseListener, AbsListView.OnScrollListener, ViewTreeObserver.OnScrollChangedListener {


    /**
     * Set by loadPage and cleared by finallyProcess. The scroll handlers also test it before they
     * bump the page, so the page number does not advance while a request is still pending.
     */
    public boolean loading = false;

    /**
     * Derived from the last parsed reply. It stays 0 until then, which keeps the next-page checks
     * false: with currentPage 0, 0 >= 0 + 1 fails.
     */
    public int totalPages = 0;

    public final static int UNSET = 0;

    public EventInfoAdapter listAdapter;
    public LinearLayout emptyLayout;
    public TextView emptyText;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Taken from the itemrequest argument in onCreate and used right away by onCreateView, so that
     * argument has to be supplied. It carries the page parameter that refresh and scrolling
     * adjust.
     */
    public HttpRequest request;
    public ImageLoader loader;
    /**
     * Fixed for the fragment's lifetime, so every page load goes out under the same id.
     */
    public int requestId;

    /**
     * Holds the page of the last parsed reply, or the page just requested while a next-page load
     * is pending. It is stepped back when that load fails.
     */
    public int currentPage = 0;

    /**
     * Both values are -1 until onSaveInstanceState captures a position. The pair is saved and
     * restored under the mScrollBar keys.
     */
    public int savedScrollPosition = -1;
    public int savedScrollOffset = -1;

    public VisibleItemFinder scrollHelper;

    public RecyclerView recyclerView;
    public BookListFragment3() {
    }

    /**
     * Expects a body with page, total_cnt, offset and a data array. When handleResponse rejects
     * the reply, the page bump is undone and finallyProcess runs at once.
     */
    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            // create list & callback
            try {
                JSONObject jsonObject = new JSONObject(response.body);
                this.currentPage = jsonObject.getInt("page");
                // Rounds up so that a partial last page still counts: total_cnt 45 with offset 20
                // gives 45 / 20.0 = 2.25, so totalPages is 3.
                this.totalPages = (int) Math.ceil(jsonObject.getInt("total_cnt") / (double) jsonObject.getInt("offset"));

                ArrayList<EventItem> arrayList = new ArrayList<>();

                JSONArray array = jsonObject.getJSONArray("data");
                // An empty data array on a later page leaves the adapter as it was; page 1 always
                // replaces the rows, even when it returns nothing.
                if (array.length() > 0 || currentPage <= 1) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.getJSONObject(i);
                        arrayList.add(EventItem.fromJson(itemObject));
                    }
                    // 리스트뷰
                    if (listAdapter != null) {
                        // Page 1 swaps in the new list and redraws everything, which also drops
                        // the rows left over from before a refresh.
                        if (currentPage <= 1) {
                            listAdapter.items = arrayList;
                            listAdapter.notifyDataSetChanged();
                        } else {
                            // Appends after the current rows. With 20 rows shown and 10 arriving,
                            // rows 20 to 29 are announced as inserted, and the existing rows keep
                            // their views.
                            int position = listAdapter.items.size();
                            listAdapter.items.addAll(arrayList);
                            listAdapter.notifyItemRangeInserted(position, arrayList.size());
                        }
                    }
                }

                // Runs on every parsed reply, including one with an empty page.
                finallyProcess();
            } catch (JSONException e) {
                // A failed next page steps the request's page back, so the next scroll asks for it
                // again.
                if (request.addToPage(0) > 1) {
                    currentPage = request.addToPage(-1);
                }
                // On this path finallyProcess waits for the dialog's result callback, so loading
                // stays true and no further page is requested until the dialog is answered.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, new SendResultListener(new app.util.InputValidator() {
                    @Override
                    public void OnSendExceptionResult(boolean blnResult) {
                        finallyProcess();
                    }
                }));
            }
        } else {
            // A rejected reply takes the same page step back as a parse failure, but
            // finallyProcess runs right away.
            if (request.addToPage(0) > 1) {
                currentPage = request.addToPage(-1);
            }
            finallyProcess();
        }
    }

    /**
     * Settles the UI after any reply, and it is the only place that clears loading.
     */
    public void finallyProcess() {

        // The empty notice is touched only while the fragment has an activity window and its views
        // exist, because a reply can arrive after the view is gone.
        if (getActivity() != null && getActivity().getWindow() != null
                && getActivity().getWindow().getDecorView() != null
                && emptyLayout != null && emptyText != null) {

            // With zero rows the notice is shown, and a visible notice is also what keeps swipe
            // refresh enabled in the scroll handlers.
            if (listAdapter != null && listAdapter.getItemCount() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        if (loading) {
            loading = false;
        }

        // The spinner and the popup are handled only for the tab the user can see. A hidden tab
        // leaves them alone.
        if (this.getUserVisibleHint()) {
            if (this.swipeRefresh != null && this.swipeRefresh.isRefreshing()) {
                this.swipeRefresh.setRefreshing(false);
            }
            // The popup id is shared through preferences with FilterTagClickListener and the
            // scroll handlers, which open the popup. Resetting the id to 0 lets the next load open
            // a fresh one.
            if (PopupQueue.INSTANCE.isDialogShowing() && PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id") > 0) {
                int id2 = PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id");
                PopupQueue.INSTANCE.removeId(id2);
                PrefsHelper.putInt(getActivity(), 0, "int_set_tab_list_type_progress_loader_id");
            }
        }

    }

    /**
     * While a request is pending, a second call is dropped rather than queued. For a tab the user
     * cannot see, the progress flag is forced off.
     */
    public void loadPage(boolean progress) {
        if (!this.loading) {
            this.loading = true;
            // list reload
            boolean p = progress;
            if (!this.getUserVisibleHint()) {
                p = false;
            }
            this.loader.enqueue(this.requestId, this.request, this, p);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is obtained with the activity's LoaderManager.
        this.loader = ImageLoader.obtain(getActivity(), LoaderManager.getInstance(getActivity()));

        // Offsets the running counter by 1000000 so list requests stay apart from the 4000000
        // bookmark and 5000000 progress-popup ranges used here, as long as the counter stays below
        // 1000000.
        this.requestId = 1000000 + RequestCounter.INSTANCE.getNumber();

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("itemrequest")) {
                this.request = args.getParcelable("itemrequest");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_event_list, container, false);
        // Resets the request to page 1 each time the view is inflated, so a recreated view starts
        // from the first page when onViewCreated loads it.
        request.putParam("page", "1");
        return root;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Without a RecyclerView, the previous values, -1 by default, are saved unchanged.
        if (recyclerView != null) {
            // Records the first visible adapter position and the pixel top of the first attached
            // child. A child partly scrolled above the list gives a negative offset, and no child
            // gives 0.
            savedScrollPosition = scrollHelper.findFirstVisiblePosition();
            View firstVisibleChild = recyclerView.getChildAt(0);
            if (firstVisibleChild != null) {
                savedScrollOffset = firstVisibleChild.getTop();
            } else {
                savedScrollOffset = 0;
            }
        }
        outState.putInt("mScrollBarPosition", savedScrollPosition);
        outState.putInt("mScrollBarScrollY", savedScrollOffset);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScrollChanged() {

    }

    /**
     * Runs the same two checks as ScrollListener.onScrolled, but for an AbsListView. There the
     * last row counts as visible when first + count == total, so first 15 and count 5 with total
     * 20 qualifies.
     */
    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        if (getUserVisibleHint() && this.swipeRefresh != null) {
            // Pull-to-refresh is enabled only when the empty notice shows or the list cannot
            // scroll further up, so a drag in the middle of the list scrolls instead of
            // refreshing.
            this.swipeRefresh.setEnabled(false);
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                this.swipeRefresh.setEnabled(true);
            } else if (recyclerView != null && !recyclerView.canScrollVertically(-1)) {
                this.swipeRefresh.setEnabled(true);
            }
        }

        // load the next page once the last item is visible
        if (count <= total && total > 0 && first + count == total
                && 99999 > first + count && !this.loading && this.totalPages >= this.currentPage + 1) {
            // The condition stops at the last page: with totalPages 3 and currentPage 3, 3 >= 4
            // fails and no load starts. A non-positive page from addToPage means no request is
            // made.
            this.currentPage = this.request.addToPage(1);
            if (this.currentPage > 0) {
                if (this.getUserVisibleHint()) {
                    // Opens the progress popup only if no id is stored yet. Its id, 5000000 plus
                    // the counter, is kept in preferences so finallyProcess can close the same
                    // popup.
                    if (PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id") <= 0) {
                        int id3 = 5000000 + RequestCounter.INSTANCE.getNumber();
                        PrefsHelper.putInt(getActivity(), id3, "int_set_tab_list_type_progress_loader_id");
                        PopupQueue.INSTANCE.showFor(getActivity(), id3);
                    }
                }
                this.loadPage(true);
            }
        }


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.review_contents);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
        scrollHelper = VisibleItemFinder.create(recyclerView);

        // The list starts empty and gets its rows with the first reply.
        listAdapter = new EventInfoAdapter(this.getActivity(), LoaderManager.getInstance(this), new ArrayList<>());
        recyclerView.setAdapter(listAdapter);

        listAdapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Positions outside 0 to size - 1 yield null, and the click is then ignored.
                EventItem item = listAdapter.items.size() > position && position >= 0
                        ? listAdapter.items.get(position) : null;
                if (item == null) return;

                final String id = item.eventId;
                // A per-event preference marks an unseen item. The first click clears it, lowers
                // the stored unseen count by one and redraws the list so the marker goes away.
                boolean event_new_icon_check = PrefsHelper.getBoolean(getActivity(), "bool_new_icon_event_prefix_" + id);
                if (event_new_icon_check) {
                    PrefsHelper.putBoolean(getActivity(), "bool_new_icon_event_prefix_" + id, false);

                    int newCnt = PrefsHelper.getInt(getActivity(), "int_new_icon_event_count");

                    PrefsHelper.putInt(getActivity(), newCnt - 1, "int_new_icon_event_count");

                    listAdapter.notifyDataSetChanged();

                }

                // Opening the item is posted to the list's message queue, so it runs after this
                // click handling returns.
                recyclerView.post(new EventDetailRunnable(BookListFragment3.this, item));
            }
        };

        this.emptyLayout = (LinearLayout) view.findViewById(R.id.llayout_book_list_notice);
        this.emptyText = (TextView) view.findViewById(R.id.tview_book_list_notice);

        this.swipeRefresh = view.findViewById(R.id.srlayout_refresh);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and loads without the progress popup, relying on the
                // refresh spinner that finallyProcess stops. If a load is already pending, this
                // call is dropped and the pending reply stops the spinner instead.
                request.putParam("page", "1");
                // list reload
                loadPage(false);

            }
        });

        // The first load comes last, after every view field that finallyProcess reads has been
        // set.
        loadPage(true);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The saved scroll pair is read only when a saved state exists. Otherwise the fields keep
        // their current values.
        if (savedInstanceState != null) {
            savedScrollPosition = savedInstanceState.getInt("mScrollBarPosition");
            savedScrollOffset = savedInstanceState.getInt("mScrollBarScrollY");
        }
    }

    /**
     * Registered on the RecyclerView in onViewCreated, so this listener drives paging for the list
     * on screen.
     */
    public final ScrollListener scrollListener = new ScrollListener();

    public final class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(final RecyclerView view, final int dx, final int dy) {

            super.onScrolled(view, dx, dy);

            if (getUserVisibleHint() && swipeRefresh != null) {
                swipeRefresh.setEnabled(false);
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    swipeRefresh.setEnabled(true);
                } else if (recyclerView != null && !recyclerView.canScrollVertically(-1)) {
                    swipeRefresh.setEnabled(true);
                }
            }

            // !canScrollVertically(1) means the list is at its bottom. Testing loading before
            // calling addToPage keeps the page from advancing while loadPage would drop the call,
            // which would skip a page.
            if (!recyclerView.canScrollVertically(1)
                    && !loading && totalPages >= currentPage + 1) {
                // Writes the outer fragment's currentPage. A failed load steps it back in
                // OnNetDataComplete.
                currentPage = request.addToPage(1);
                if (currentPage > 0) {
                    if (getUserVisibleHint()) {
                        if (PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id") <= 0) {
                            int id3 = 5000000 + RequestCounter.INSTANCE.getNumber();
                            PrefsHelper.putInt(getActivity(), id3, "int_set_tab_list_type_progress_loader_id");
                            PopupQueue.INSTANCE.showFor(getActivity(), id3);
                        }
                    }
                    loadPage(true);
                }

            }
        }
    }

}
