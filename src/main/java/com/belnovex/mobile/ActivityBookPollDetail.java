/*
 * Shows one poll for a book in two tab states, a vote view with a send bar and a result view, and
 * sends the user's vote. onCreate reads the book code, poll index and starting tab from the
 * intent, wires the views and shows that tab; onStart then fetches the poll detail each time the
 * activity starts. OnNetDataComplete fills the title, an info line and the item list, and records
 * voteType, multipleVote, voted and finished. It moves to the result tab when the poll has ended
 * or already holds the user's choice. selectTab reads finished and voted to refuse the vote tab.
 * The send button posts the checked item numbers as a separate request whose reply goes to
 * PollVoteResultListener.
 */
package com.belnovex.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PollAdapter;

import app.auth2.UserManager;

import app.base.BaseActivity;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import app.prefs.ServerConfig;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;

import app.popup.PopupDialog;
import app.popup.DialogRegistry;

import java.util.ArrayList;

import app.ui.handlers.PollVoteClickListener;
import app.ui.handlers.PollDetailItemClickListener;
import app.ui.handlers.BookPollDetailPoolTabClickListener;
import app.ui.handlers.PollVoteResultListener;

import app.model.PollItem;

import app.net.ResponseListener;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DialogManager;
import app.util.AppUtils;
import app.util.RequestCounter;

public class ActivityBookPollDetail extends BaseActivity implements ResponseListener {
    public static final int INITIAL_STATE;
    public ActivityBookPollDetail activity;
    public int requestId;
    public HttpRequest request;
    public RelativeLayout firstTabLayout;
    public TextView firstTabTitle;
    public RelativeLayout secondTabLayout;
    public TextView secondTabTitle;
    public TextView pollTitle;
    public TextView pollInfo;
    public RecyclerView recyclerView;
    public PollAdapter adapter;
    public TextView emptyText;
    public LinearLayout sendLayout;
    public TextView sendButton;
    /**
     * Guards requestPollDetail only; the vote request never reads or sets it.
     */
    public boolean loading = false;
    public String bookCode = "";
    public String pollIdx = "";
    public String currentTab = "";
    /**
     * Holds chkfinish from the last reply, where "y" marks an ended poll. It is empty until then,
     * so the vote tab is allowed before the first reply.
     */
    public String finished = "";
    /**
     * poll_vote_type from the server. "complex" picks one info label and any other value the
     * other, and the value is also handed to the adapter as displayType.
     */
    public String voteType = "";
    /**
     * is_multiple_vote from the server. Only an exact "Y" picks the allowed label, and the value
     * is sent back unchanged with the vote.
     */
    public String multipleVote = "";
    /**
     * True when any item in the last reply came back with selected equal to "Y".
     */
    public boolean voted = false;

    static {
        INITIAL_STATE = 0;
    }

    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            loading = true;
        } else if (loading) {
            loading = false;
        }
    }

    /**
     * Builds a new GET request on each call instead of reusing the field, so the current bookCode
     * and pollIdx are always sent. While an earlier detail request is still loading, the call does
     * nothing.
     */
    public final void requestPollDetail() {
        if (!loading) {
            setLoading(true);
            ActivityBookPollDetail context = activity;
            String code = bookCode;
            String idx = pollIdx;
            HttpRequest detailRequest = new HttpRequest();
            detailRequest.method = "GET";
            ServerConfig config = ServerConfig.INSTANCE;
            detailRequest.setUrl(config.getString("api_host").concat(config.getString("api_book_poll_detail")));
            detailRequest.addAllParams(ApiRequests.buildCommonPairs(context));
            // The token is added only when the user has a valid token; otherwise the detail is
            // requested without one.
            if (UserManager.hasValidToken(context)) {
                detailRequest.addParam("token", PrefsHelper.getString(context, "str_user_token"));
            }
            detailRequest.addParam("book_code", code);
            detailRequest.addParam("poll_idx", idx);
            detailRequest.addParam("ul", "ko");
            request = detailRequest;
            getNetManager().enqueue(requestId, request, this, true);
        }
    }

    public final void selectTab(String tab) {
        // The vote tab stays closed once the poll has ended or the user has voted
        if (!finished.equals("y") && !voted || !tab.equals("pool_tab_vote")) {
            this.currentTab = tab;
            // Any value other than pool_tab_result, including an empty one, is drawn as the vote
            // tab with the send bar shown.
            if (tab.equals("pool_tab_result")) {
                firstTabLayout.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
                firstTabTitle.setTextColor(AppUtils.getColor(activity, R.color.basic_text_main));
                secondTabLayout.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
                secondTabTitle.setTextColor(AppUtils.getColor(activity, R.color.basic_text_point));
                sendLayout.setVisibility(View.GONE);
            } else {
                firstTabLayout.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
                firstTabTitle.setTextColor(AppUtils.getColor(activity, R.color.basic_text_point));
                secondTabLayout.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
                secondTabTitle.setTextColor(AppUtils.getColor(activity, R.color.basic_text_main));
                sendLayout.setVisibility(View.VISIBLE);
            }
            PollAdapter current = this.adapter;
            if (current != null) {
                current.tabType = this.currentTab;
                current.notifyDataSetChanged();
            }
            // post queues the scroll behind the work already on the view's message queue, so it
            // runs after the adapter update above.
            recyclerView.post(new Runnable() {
                @Override
                public final void run() {
                    ActivityBookPollDetail detail = ActivityBookPollDetail.this;
                    if (detail.recyclerView.getAdapter().getItemCount() > 0) {
                        detail.recyclerView.smoothScrollToPosition(0);
                    }
                }
            });
            return;
        }
        // Only a refused vote tab reaches here. A user who has voted gets the vote-complete notice
        // even if the poll has also ended.
        String message = voted ? getResources().getString(R.string.poll_notice_vote_complete)
                : getResources().getString(R.string.poll_notice_vote_end);
        DialogRegistry.INSTANCE.showTagged(DialogManager.INSTANCE.context, "", message,
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ((PopupDialog) view.getTag()).dismiss();
                    }
                });
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        DialogManager tracker = DialogManager.INSTANCE;
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                JSONObject object = new JSONObject(response.body);
                // A total_cnt of 0 or less means no poll was returned, and the intent error dialog
                // is shown instead.
                int totalCount = object.getInt("total_cnt");
                String period = "";
                if (totalCount > 0) {
                    JSONObject poll = object.getJSONObject("poll");
                    String title = poll.getString("title");
                    this.voteType = poll.getString("poll_vote_type");
                    multipleVote = poll.getString("is_multiple_vote");
                    String startDate = poll.getString("start_date");
                    String endDate = poll.getString("end_date");
                    setTitle(title);
                    pollTitle.setText(title);
                    // The period is shown only when both dates are present, each cut from the
                    // date-time pattern down to the date-only one. Otherwise period stays empty
                    // and the info line starts with the separator.
                    if (startDate != null && endDate != null && AppUtils.isNotEmpty(startDate)
                            && AppUtils.isNotEmpty(endDate)) {
                        period = AppUtils.reformatDate(startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " ~ "
                                + AppUtils.reformatDate(endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    }
                    String typeInfo;
                    // Info line = period, then a type label ("complex" or any other value), then a
                    // multiple-vote label ("Y" or any other value), joined with " / ".
                    if (this.voteType.equals("complex")) {
                        typeInfo = period + " / \ubcf5\ud569\ud615";
                    } else {
                        typeInfo = period + " / \uae30\ubcf8\ud615";
                    }
                    String info = multipleVote.equals("Y") ? typeInfo + " / \uc911\ubcf5\uc120\ud0dd \ud5c8\uc6a9"
                            : typeInfo + " / \uc911\ubcf5\uc120\ud0dd \ube44\ud5c8\uc6a9";
                    pollInfo.setText(info);
                    pollInfo.setVisibility(View.VISIBLE);
                    // Reset before the items are scanned, so a reload reflects only the selections
                    // in this reply.
                    voted = false;
                    ArrayList<PollItem> list = new ArrayList<>();
                    JSONObject pollList = poll.getJSONObject("poll_list");
                    if (pollList.length() > 0) {
                        // Poll items are keyed "1", "2", ... in order
                        int number = 0;
                        // Reads exactly length() keys, counting up from "1"; three entries are
                        // read as "1", "2" and "3". A gap, such as keys "1" and "3", makes
                        // getJSONObject("2") throw, which lands in the catch and shows the API
                        // error dialog.
                        while (number < pollList.length()) {
                            number++;
                            PollItem item = PollItem.fromJson(pollList.getJSONObject(Integer.toString(number)));
                            if (item.selected.equals("Y")) {
                                voted = true;
                            }
                            list.add(item);
                        }
                        emptyText.setVisibility(View.GONE);
                        PollAdapter current = this.adapter;
                        if (current != null) {
                            // displayType and selectedValue are set before setItems, so the new
                            // rows are drawn with this poll's type and multiple-vote setting.
                            current.displayType = this.voteType;
                            current.selectedValue = multipleVote;
                            current.setItems(list);
                            recyclerView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    ActivityBookPollDetail detail = ActivityBookPollDetail.this;
                                    if (detail.recyclerView.getAdapter().getItemCount() > 0) {
                                        detail.recyclerView.smoothScrollToPosition(0);
                                    }
                                }
                            });
                        }
                        // Set again on each successful load that has items, replacing the earlier
                        // listener; a poll without items sets no listener here.
                        sendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                ActivityBookPollDetail detail = ActivityBookPollDetail.this;
                                PollAdapter pollAdapter = detail.adapter;
                                // Join the numbers of all checked items with commas
                                String itemNumbers;
                                if (pollAdapter.checked.length > 0) {
                                    int index = 0;
                                    itemNumbers = "";
                                    while (true) {
                                        boolean[] checked = pollAdapter.checked;
                                        if (index >= checked.length) {
                                            break;
                                        }
                                        // checked is indexed like items, so each index maps a
                                        // checked row to its itemNo. Example: checked true, false,
                                        // true with itemNo 1, 2, 3 gives "1,3".
                                        if (checked[index]) {
                                            if (AppUtils.isEmpty(itemNumbers)) {
                                                itemNumbers = Integer.toString(pollAdapter.items.get(index).itemNo);
                                            } else {
                                                itemNumbers = itemNumbers + ","
                                                        + Integer.toString(pollAdapter.items.get(index).itemNo);
                                            }
                                        }
                                        index++;
                                    }
                                } else {
                                    itemNumbers = "";
                                }
                                if (AppUtils.isNotEmpty(itemNumbers)) {
                                    String idx = detail.pollIdx;
                                    // The vote gets its own request id, and its reply goes to
                                    // PollVoteResultListener rather than OnNetDataComplete, so the
                                    // loading flag plays no part.
                                    int voteRequestId = RequestCounter.INSTANCE.getNumber() + 4000000;
                                    ActivityBookPollDetail context = detail.activity;
                                    String multiple = detail.multipleVote;
                                    HttpRequest voteRequest = new HttpRequest();
                                    voteRequest.method = "POST";
                                    ServerConfig config = ServerConfig.INSTANCE;
                                    voteRequest.setUrl(config.getString("api_host").concat(config.getString("api_book_poll_vote")));
                                    voteRequest.addAllParams(ApiRequests.buildCommonPairs(context));
                                    if (UserManager.hasValidToken(context)) {
                                        voteRequest.addParam("token", PrefsHelper.getString(context, "str_user_token"));
                                    }
                                    // The vote sends poll_idx, the multiple-vote flag and the
                                    // joined item numbers. Unlike the detail request, it does not
                                    // send book_code.
                                    voteRequest.addParam("poll_idx", idx);
                                    voteRequest.addParam("is_multiple_vote", multiple);
                                    voteRequest.addParam("item_no", itemNumbers);
                                    voteRequest.addParam("ul", "ko");
                                    PollVoteResultListener resultListener = new PollVoteResultListener(detail);
                                    detail.getNetManager().enqueue(voteRequestId, voteRequest, resultListener, true);
                                } else {
                                    DialogRegistry.INSTANCE.showTagged(DialogManager.INSTANCE.context, "",
                                            detail.getResources().getString(R.string.poll_notice_no_select),
                                            new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View dialogView) {
                                                    ((PopupDialog) dialogView.getTag()).dismiss();
                                                }
                                            });
                                }
                            }
                        });
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    // finished is updated on every reply that carries a poll, even one without
                    // items. pool_tab_result always passes selectTab's check, so this switch
                    // cannot be refused.
                    if ((finished = poll.getString("chkfinish")).equals("y") || voted) {
                        selectTab("pool_tab_result");
                    }
                } else {
                    DialogRegistry.INSTANCE.showTagged(tracker.context, "",
                            getResources().getString(R.string.intent_error_value),
                            new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    ((PopupDialog) view.getTag()).dismiss();
                                }
                            });
                }
            } catch (JSONException e) {
                // Both this path and the success path clear loading in finally, so the next
                // onStart can request again.
                AppUtils.showApiErrorDialog(tracker.context, null);
            } finally {
                setLoading(false);
            }
        } else {
            // A reply rejected by handleResponse only clears loading, and the screen keeps what it
            // already showed.
            setLoading(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookpolldetail);
        activity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("book_code")) {
                bookCode = extras.getString("book_code");
            }
            // The keys pool_idx and pool_tab are read as spelled. Without pool_tab the vote tab is
            // the start tab; if the extras are missing entirely, currentTab stays empty.
            if (extras.containsKey("pool_idx")) {
                pollIdx = extras.getString("pool_idx");
            }
            if (extras.containsKey("pool_tab")) {
                currentTab = extras.getString("pool_tab");
            } else {
                currentTab = "pool_tab_vote";
            }
        }
        // A missing book code or poll index shows a dialog that finishes the activity when tapped.
        // Setup continues meanwhile, and onStart still sends a detail request with the empty
        // values.
        if (AppUtils.isEmpty(bookCode) || AppUtils.isEmpty(pollIdx)) {
            DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.intent_error_value),
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            ((PopupDialog) view.getTag()).dismiss();
                            ActivityBookPollDetail.this.finish();
                        }
                    });
        }
        requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
        (firstTabLayout = (RelativeLayout) findViewById(R.id.rlayout_sub_tab_1))
                .setOnClickListener(new PollVoteClickListener(this));
        firstTabTitle = (TextView) findViewById(R.id.tview_sub_tab_title_1);
        (secondTabLayout = (RelativeLayout) findViewById(R.id.rlayout_sub_tab_2))
                .setOnClickListener(new BookPollDetailPoolTabClickListener(this));
        secondTabTitle = (TextView) findViewById(R.id.tview_sub_tab_title_2);
        pollTitle = (TextView) findViewById(R.id.tview_poll_title_detail);
        pollInfo = (TextView) findViewById(R.id.tview_poll_info_detail);
        (recyclerView = (RecyclerView) findViewById(R.id.review_poll_list))
                .setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
        adapter = new PollAdapter(activity, LoaderManager.getInstance(this));
        recyclerView.setAdapter(adapter);
        adapter.listener = new PollDetailItemClickListener(this);
        emptyText = (TextView) findViewById(R.id.tview_poll_contents_none);
        sendLayout = (LinearLayout) findViewById(R.id.llayout_poll_send);
        sendButton = (TextView) findViewById(R.id.tview_poll_send);
        // Called before any reply, while finished is empty and voted is false, so even
        // pool_tab_vote is accepted here; the reply can move to the result tab later.
        selectTab(currentTab);
        setToken(Boolean.TRUE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen fetches the poll again with its current
        // selections.
        requestPollDetail();
    }
}
