/*
 * Shows a book list in a RecyclerView whose layout is picked by a numeric view type from the
 * fragment arguments, and fills it from a network request. onCreate reads the request, view type
 * and click callback from the arguments. onViewCreated sets the layout manager and starts
 * loadData, which uses the loading flag as a guard and runs NetDataLoadTask to queue the request
 * on the loader with this fragment as listener. OnNetDataComplete parses the books and either
 * replaces the adapter contents (first page or horizontal list) or appends them. It caches API
 * responses through ClickLogTask and clears the loading state through hideLoading.
 */
package app.booklist2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.R;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.BookListAdapter;
import app.adapter.OnItemClickListener;
import app.booklist.BookListDatabase;
import app.model.Book2;
import app.model.ItemList;
import app.model.ItemRecord;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ImageLoader;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.PopupQueue;
import app.popup.SpacingDecoration;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.ParcelableCallback;
import app.util.RequestCounter;
import app.util.SendResultListener;
import app.viewer.dialog.PageAdapter;

public class BookListFragment5 extends Fragment implements ResponseListener {
    public static final int DEFAULT_CODE = 0;
    public ImageLoader loader;
    public int requestId;
    /**
     * Layout selector: 110 and 120 give vertical and horizontal lists, 211–213 give grids, and
     * 311–323 give staggered grids. 120 also makes every response replace the list instead of
     * appending.
     */
    public int viewType;
    /**
     * Set by loadData and cleared only by hideLoading; while it is true, further loadData calls
     * are ignored.
     */
    public boolean loading = false;
    public HttpRequest request;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BookListAdapter adapter;
    /**
     * Item count after the last parse. The finally block in OnNetDataComplete uses a value of zero
     * or less to decide whether to remove the progress popup.
     */
    public int itemCount = 0;
    public ParcelableCallback clickListener;

    /**
     * Carries the force flag over to the main thread. doInBackground only stores the first
     * argument and returns no response, so onPostExecute queues the fragment's request on the
     * loader. The weak reference lets the fragment be collected while the task is pending, and
     * then nothing happens.
     */
    public static final class NetDataLoadTask extends AsyncTask<Boolean, Void, HttpResponse2> {
        public final WeakReference<BookListFragment5> fragmentRef;

        public boolean forceRefresh = false;

        public NetDataLoadTask(BookListFragment5 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final HttpResponse2 doInBackground(Boolean[] o) {
            forceRefresh = o[0];
            return null;
        }

        @Override
        public final void onPostExecute(HttpResponse2 response) {
            if (isCancelled()) {
                return;
            }
            BookListFragment5 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (response == null) {
                // With no response in hand, the request is queued with requestId, this fragment as
                // listener and the stored flag.
                fragment.loader.enqueue(fragment.requestId, fragment.request, fragment, forceRefresh);
                return;
            }
            fragment.OnNetDataComplete(response);
        }
    }

    /**
     * Rewrites the cached list row for a request off the main thread. The row keyed by count,
     * label and the request's query string is deleted before the insert, which keeps a single
     * entry per key. The task does nothing once the fragment has been collected.
     */
    public static final class ClickLogTask extends AsyncTask<ItemRecord, Integer, Void> {
        public final WeakReference<BookListFragment5> fragmentRef;

        public ClickLogTask(BookListFragment5 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final Void doInBackground(ItemRecord[] record) {
            BookListFragment5 fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }
            ItemRecord r = record[0];
            BookListDatabase.deleteBookList(fragment.getActivity(), r.count, r.label, AppUtils.buildQueryString(r.primary.params));
            BookListDatabase.insertBookList(fragment.getActivity(), r.label, r.count, r.primary, r.secondary);
            return null;
        }
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        // handleResponse is told whether the fragment is visible. A false result skips parsing and
        // only clears the loading state.
        if (ResponseHandler2.handleResponse(response, getUserVisibleHint(), true)) {
            try {
                JSONObject json = new JSONObject(response.body);
                // A response without a "books" key leaves the list untouched; the finally block
                // still runs.
                if (json.has("books")) {
                    ItemList items = new ItemList();
                    items.itemCount = 0;
                    // The keys map to fields with other names: total_cnt goes to pageNumber, page
                    // goes to pageLimit, and offset goes to totalPages. So pageLimit holds the
                    // page number, and the tests below rely on it: page 1 or 0 replaces the list,
                    // page 2 and later append.
                    items.pageNumber = json.getInt("total_cnt");
                    items.pageLimit = json.getInt("page");
                    items.totalPages = json.getInt("offset");
                    JSONArray array = json.getJSONArray("books");
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject o = array.getJSONObject(i);
                        Book2 book = Book2.fromJson(o);
                        items.items.add(book);
                    }
                    Math.ceil((double) items.pageNumber / items.totalPages);
                    itemCount = 0;
                    // A new adapter is built for a first page or the horizontal list. Later pages
                    // reuse the attached one.
                    if (adapter == null || items.pageLimit <= 1 || viewType == 120) {
                        adapter = new BookListAdapter(getActivity(), LoaderManager.getInstance(getActivity()));
                    }
                    // The listener is replaced on every response. It checks the position against
                    // the adapter's current items, so a stale index gives no selection.
                    adapter.listener = new OnItemClickListener() {
                        @Override
                        public final void onItemClick(int position, View v) {
                            Book2 book = adapter.items.items.size() > position && position >= 0 ? (Book2) adapter.items.items.get(position) : null;
                            if (book != null && clickListener != null) {
                                clickListener.setSelectedId(book.bookCode);
                            }
                        }
                    };
                    // Same page test as above. A replaced list is also reattached, so the
                    // RecyclerView rebinds from the new items.
                    if (items.pageLimit <= 1 || viewType == 120) {
                        adapter.items = items;
                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);
                        // fit the list height to the measured height of its last bound item view
                        recyclerView.post(new Runnable() {
                            public final void run() {
                                RecyclerView v = recyclerView;
                                RecyclerView.Adapter adapter = v.getAdapter();
                                if (adapter != null) {
                                    int width = v.getWidth();
                                    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                                    // A spec of 0 is UNSPECIFIED mode, so the item measures at its
                                    // natural height within the list width.
                                    int heightMeasureSpec = 0;
                                    if (adapter.getItemCount() > 0) {
                                        if (adapter instanceof BookListAdapter) {
                                            BookListAdapter adp = (BookListAdapter) adapter;
                                            BookListAdapter.BookViewHolder holder = adp.lastViewHolder;
                                            if (holder != null) {
                                                holder.root.measure(widthMeasureSpec, heightMeasureSpec);
                                                int height = holder.root.getMeasuredHeight();
                                                ViewGroup.LayoutParams lpa = v.getLayoutParams();
                                                lpa.height = height;
                                                v.setLayoutParams(lpa);
                                                v.requestLayout();

                                                // The parent gets the same height, so the enclosing
                                                // container follows the list's size.
                                                ViewGroup.LayoutParams lpb = ((ViewGroup) v.getParent()).getLayoutParams();
                                                lpb.height = height;
                                                ((ViewGroup) v.getParent()).setLayoutParams(lpb);
                                                ((ViewGroup) v.getParent()).requestLayout();
                                            }
                                        } else if (adapter instanceof PageAdapter) {
                                            PageAdapter adp = (PageAdapter) adapter;
                                            PageAdapter.PageViewHolder holder = adp.getLastViewHolder();
                                            if (holder != null) {
                                                holder.getRoot().measure(widthMeasureSpec, heightMeasureSpec);
                                                int height = holder.getRoot().getMeasuredHeight();
                                                ViewGroup.LayoutParams lpa = v.getLayoutParams();
                                                lpa.height = height;
                                                v.setLayoutParams(lpa);
                                                v.requestLayout();

                                                ViewGroup.LayoutParams lpb = ((ViewGroup) v.getParent()).getLayoutParams();
                                                lpb.height = height;
                                                ((ViewGroup) v.getParent()).setLayoutParams(lpb);
                                                ((ViewGroup) v.getParent()).requestLayout();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Later pages of a vertical or grid list are appended to the adapter
                        // already attached.
                        adapter.addItem(items.items);
                    }
                    // Counted after the update, so it covers all loaded pages and not only this
                    // response.
                    itemCount = adapter.getItemCount();
                    // Only the first page of a visible fragment resets these keys, so background
                    // tabs and paging leave them in place.
                    if (getUserVisibleHint() && items.pageLimit <= 1) {
                        // reset locally cached bookmark and favorite states
                        PrefsHelper.clear(getActivity(), "str_user_local_bookmark_info_sort_no");
                        PrefsHelper.clear(getActivity(), "str_user_local_bookmark_info_cnt_chapter");
                        PrefsHelper.clear(getActivity(), "str_user_favorite_subscribe");
                        PrefsHelper.clear(getActivity(), "str_user_local_reg_favorite");
                        PrefsHelper.clear(getActivity(), "str_user_book_heart_signal");
                    }
                    // Only responses from the network are cached. The record uses label
                    // "type_none" and count 0, the same key onRefresh deletes before it reloads.
                    if (response.source.equals("api")) {
                        ItemRecord r = new ItemRecord();
                        r.label = "type_none";
                        r.count = 0;
                        r.primary = request;
                        r.secondary = response;
                        new ClickLogTask(this).execute(r);
                    }
                }
            } catch (JSONException e) {
                // A parse failure shows the API error dialog, and its callback removes the
                // progress popup when SendResultListener reports a result.
                DialogManager d = DialogManager.INSTANCE;
                AppUtils.showApiErrorDialog(d.context, new SendResultListener(new app.util.InputValidator() {
                    public final void OnSendExceptionResult(boolean result) {
                        hideLoading(true);
                    }
                }));
            } catch (Exception e) {
                // Any other failure during parsing or binding takes the same dialog path.
                DialogManager d = DialogManager.INSTANCE;
                AppUtils.showApiErrorDialog(d.context, new SendResultListener(new app.util.InputValidator() {
                    public final void OnSendExceptionResult(boolean result) {
                        hideLoading(true);
                    }
                }));
            } finally {
                // Runs after any catch. If nothing is loaded on a visible fragment, the progress
                // popup is removed; otherwise only the loading flag is cleared. Example: a visible
                // first page with 0 books gives itemCount 0 and hideLoading(true).
                if (itemCount <= 0 && getUserVisibleHint()) {
                    hideLoading(true);
                } else {
                    hideLoading(false);
                }
            }
        } else {
            hideLoading(true);
        }
    }

    /**
     * Always clears the loading flag so loadData can run again. The progress popup is removed only
     * when the fragment is visible and shouldHide is true; its id is read from prefs and reset to
     * 0 afterwards.
     */
    public final void hideLoading(boolean shouldHide) {
        loading = false;
        if (getUserVisibleHint() && shouldHide) {
            PopupQueue manager = PopupQueue.INSTANCE;
            manager.removeId(PrefsHelper.getInt(getActivity(), "int_set_tab_list_type_progress_loader_id"));
            PrefsHelper.putInt(getActivity(), 0, "int_set_tab_list_type_progress_loader_id");
        }
    }

    /**
     * Calls made while a load is in flight are ignored. A hidden fragment always passes false,
     * whatever the caller asked; the value travels through NetDataLoadTask as the flag given to
     * loader.enqueue.
     */
    public final void loadData(boolean enableProgress) {
        if (loading) {
            return;
        }
        loading = true;
        enableProgress = getUserVisibleHint() ? enableProgress : false;
        new NetDataLoadTask(this).execute(enableProgress);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = ImageLoader.obtain(getActivity(), LoaderManager.getInstance(getActivity()));
        RequestCounter c = RequestCounter.INSTANCE;
        // The request id is RequestCounter's number plus 1000000; for example, 42 gives 1000042.
        requestId = c.getNumber() + 1000000;
        // Each argument is optional, and a missing key leaves viewType at 0, request null or
        // clickListener null. With no request, onViewCreated never loads.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("item_viewtype")) {
                viewType = args.getInt("item_viewtype");
            }
            if (args.containsKey("item_request")) {
                request = args.getParcelable("item_request");
            }
            if (args.containsKey("item_click_listener")) {
                clickListener = args.getParcelable("item_click_listener");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_part_recycler_view, container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.srlayout_refresh);
        // Refresh drops the cached row for this request (count 0, label "type_none", as
        // ClickLogTask writes it). It then resets the page param to 1, so the response takes the
        // replace path in OnNetDataComplete.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                if (request != null) {
                    BookListDatabase.deleteBookList(getActivity(), 0, "type_none", AppUtils.buildQueryString(request.params));
                    request.putParam("page", "1");
                    loadData(false);
                }
            }
        });
        refreshLayout.setEnabled(false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        viewType = this.viewType;
        if (recyclerView != null) {
            // Example: 120 gives a horizontal LinearLayoutManager and 110 gives a vertical one.
            if (viewType == 110 || viewType == 120) {
                int orientation = RecyclerView.VERTICAL;
                if (viewType == 110) {
                    orientation = RecyclerView.VERTICAL;
                } else if (viewType == 120) {
                    orientation = RecyclerView.HORIZONTAL;
                }
                LinearLayoutManager m = new LinearLayoutManager(getActivity());
                m.setOrientation(orientation);
                m.setReverseLayout(false);
                recyclerView.setLayoutManager(m);
            } else {
                // 211, 212 and 213 give grids of 1, 2 and 3 columns. Any value not handled here,
                // including the default 0, leaves the RecyclerView without a layout manager from
                // this method.
                switch (viewType) {
                    case 211: {
                        GridLayoutManager grid = new GridLayoutManager(getActivity(), 1);
                        grid.setReverseLayout(false);
                        recyclerView.setLayoutManager(grid);
                        break;
                    }
                    case 212: {
                        GridLayoutManager grid = new GridLayoutManager(getActivity(), 2);
                        grid.setReverseLayout(false);
                        recyclerView.setLayoutManager(grid);
                        break;
                    }
                    case 213: {
                        GridLayoutManager grid = new GridLayoutManager(getActivity(), 3);
                        grid.setReverseLayout(false);
                        recyclerView.setLayoutManager(grid);
                        break;
                    }
                    case 311:
                    case 312:
                    case 313:
                    case 321:
                    case 322:
                    case 323:
                        // The last digit sets the span count and the middle digit sets the
                        // orientation: 312 is 2 vertical spans, and 323 is 3 horizontal spans.
                        int col = 1;
                        switch (viewType) {
                            case 311:
                                col = 1;
                                break;
                            case 312:
                                col = 2;
                                break;
                            case 313:
                                col = 3;
                                break;
                            case 321:
                                col = 1;
                                break;
                            case 322:
                                col = 2;
                                break;
                            case 323:
                                col = 3;
                                break;
                        }
                        int orientation = RecyclerView.VERTICAL;
                        switch (viewType) {
                            case 311:
                            case 312:
                            case 313:
                                orientation = RecyclerView.VERTICAL;
                                break;
                            case 321:
                            case 322:
                            case 323:
                                orientation = RecyclerView.HORIZONTAL;
                                break;
                        }
                        StaggeredGridLayoutManager m = new StaggeredGridLayoutManager(col, orientation);
                        m.setReverseLayout(false);
                        recyclerView.setLayoutManager(m);
                        break;
                }
            }
        }
        // The 9 dp spacing is converted to pixels for the current display density.
        SpacingDecoration decoration = new SpacingDecoration(AppUtils.dpToPx(getActivity(), 9), 0);
        recyclerView.addItemDecoration(decoration);
        // The first load shows progress only when the fragment is visible to the user.
        if (request != null) {
            if (getUserVisibleHint()) {
                loadData(true);
            } else {
                loadData(false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
