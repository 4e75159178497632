/*
 * Shows a paged list of inquiry replies from the inquiry list API and opens a detail screen for a
 * tapped reply. Requests go through requestData, which uses the loading flag to keep one request
 * in flight. Each response comes back to OnNetDataComplete, which updates currentPage and
 * totalPages and either replaces or extends the adapter's items. Scrolling to the bottom advances
 * the request's page and loads more, while pulling to refresh resets the page to 1. The list is
 * set up only when a stored inquiry category string exists; otherwise a dialog closes the
 * activity.
 */
package app.booklist2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityInquiryReplyDetail;
import com.belnovex.mobile.R;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.InquiryReplyAdapter;
import app.adapter.OnItemClickListener;
import app.model.InquiryItem;
import app.net.BackgroundRequestSender;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ImageLoader;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

public class InquiryReplyFragment extends Fragment implements ResponseListener {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView contentList;
    public InquiryReplyAdapter adapter;
    public TextView emptyView;

    /**
     * True from requestData until a response or failure is handled; it blocks overlapping
     * requests.
     */
    public boolean loading = false;
    /**
     * Loader id for this fragment's requests, set in onCreate.
     */
    public int requestCode;

    public ImageLoader netLoader;
    public HttpRequest inquiryRepo;

    /**
     * Both come from the last parsed response. While both are 0, the scroll check fails, so paging
     * waits for the first page.
     */
    public int totalPages = 0;
    public int currentPage = 0;

    // Loads the next page once the list can no longer scroll down
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Needs the list at its bottom edge, no request running and a later page; e.g.
            // currentPage 2 of totalPages 3 passes, 3 of 3 does not.
            if (!contentList.canScrollVertically(1) && !loading && totalPages >= currentPage + 1) {
                final int nextPage = inquiryRepo.addToPage(1);
                // A request is sent only when addToPage returns a positive page number.
                if (nextPage > 0)
                    requestData(true);
            }
        }
    };

    @Override
    public final void OnNetDataComplete(final HttpResponse2 response) {
        // Kept so a parse failure can roll currentPage back to the page still on screen.
        final int shownPage = currentPage;
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                final JSONObject complexData = new JSONObject(response.body);

                currentPage = complexData.getInt("page");
                // Page count is total_cnt over the page size rounded up: 45 items at offset 20
                // give ceil(2.25) = 3. An offset of 0 gives Integer.MAX_VALUE for a positive
                // total, and 0 when total_cnt is also 0.
                totalPages = (int)Math.ceil(complexData.getInt("total_cnt") / (double)complexData.getInt("offset"));
                ArrayList<InquiryItem> items = new ArrayList<>();
                JSONArray data = complexData.getJSONArray("data");

                // An empty page shows the empty view. On page 1 (or lower) the adapter's items are
                // cleared as well.
                if (data.length() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (adapter != null && currentPage <= 1) {
                        adapter.items = items;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    emptyView.setVisibility(View.GONE);

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        items.add(InquiryItem.fromJson(item));
                    }
                    if (adapter != null) {
                        // Page 1 or lower replaces the list so a refresh starts over; higher pages
                        // append to the items already shown.
                        if (currentPage <= 1) {
                            adapter.items = items;
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.items.addAll(items);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                // On a malformed body the page number is restored, and the request's page
                // parameter is set back to it when it is above 0.
                currentPage = shownPage;
                if (currentPage > 0)
                    inquiryRepo.putParam("page", String.valueOf(currentPage));
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            } finally {
                // Runs after success and after parse failure, clearing the busy flag and stopping
                // any refresh spinner so the next scroll or pull can request again.
                setLoading(false);
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
        } else {
            // A response rejected by ResponseHandler2 also writes the current page back into the
            // request, then ends the loading state the same way.
            if (currentPage > 0)
                inquiryRepo.putParam("page", String.valueOf(currentPage));
            setLoading(false);
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Does nothing while a request is running; otherwise it marks loading and queues the shared
     * inquiryRepo request under requestCode, with this fragment as listener and the append flag
     * passed through.
     */
    public final void requestData(final boolean append) {
        if (!loading) {
            setLoading(true);
            netLoader.enqueue(requestCode, inquiryRepo, this, append);
        }
    }

    /**
     * Turning loading off changes it only when it is on; either way the flag ends false.
     */
    public final void setLoading(final boolean enabled) {
        if (enabled) {
            loading = true;
        } else {
            if (loading)
                loading = false;
        }
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedState) {
        super.onCreate(savedState);

        // Offsets the counter's number by 1000000, e.g. 7 becomes 1000007, and uses it as this
        // fragment's loader id.
        requestCode = RequestCounter.INSTANCE.getNumber() + 1000000;
        netLoader = ImageLoader.obtain(getActivity(), LoaderManager.getInstance(this));
        // One request object is kept, and its page parameter is edited in place for each later
        // page or refresh.
        inquiryRepo = ApiRequests.getInquiryList(getActivity());
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedState) {
        return inflater.inflate(R.layout.fragment_inquiry_reply, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull final View v, @Nullable final Bundle savedState) {
        // The list is built only when the stored inquiry category string has text.
        if (AppUtils.hasText(PrefsHelper.getString(getActivity(), "str_inquiry_category"))) {
            refreshLayout = v.findViewById(R.id.inquiryreply_srlayout_refresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh restarts from page 1 with append false.
                    inquiryRepo.putParam("page", "1");
                    requestData(false);
                }
            });
            contentList = v.findViewById(R.id.inquiryreply_review_contents);
            contentList.addOnScrollListener(scrollListener);
            contentList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
            adapter = new InquiryReplyAdapter(getActivity(), new ArrayList<InquiryItem>());
            contentList.setAdapter(adapter);
            adapter.listener = new OnItemClickListener() {
                @Override
                public void onItemClick(final int position, final View v) {
                    // The read-reply request goes out only for a position inside the adapter; the
                    // detail screen opens for any position other than NO_POSITION and carries the
                    // item as the detail_info extra.
                    if (position != RecyclerView.NO_POSITION) {
                        InquiryItem item = (InquiryItem)adapter.getItem(position);
                        if (position >= 0 && position < adapter.getItemCount()) {
                            BackgroundRequestSender.send(getActivity(), ApiRequests.readInquiryReply(getActivity(), item.inquiryId));
                        }
                        Intent intent = new Intent(getActivity(), ActivityInquiryReplyDetail.class);
                        intent.putExtra("detail_info", item);
                        startActivity(intent);
                        AppUtils.overrideLeftSlideAnimation(getActivity());
                    }
                }
            };
            emptyView = v.findViewById(R.id.inquiryreply_tview_contents_none);
            requestData(true);
        } else {
            // With no categories stored, the dialog's button dismisses the dialog held in its tag
            // and finishes the activity.
            DialogRegistry.INSTANCE.showTagged(getActivity(), "", getResources().getString(R.string.inquiry_no_data), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PopupDialog)v.getTag()).dismiss();
                    getActivity().finish();
                }
            });
        }
    }
}
