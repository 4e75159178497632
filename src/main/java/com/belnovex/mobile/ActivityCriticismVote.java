/*
 * Shows a vote question and its options for one book, built from a JSON document cached in
 * preferences and not from a network call. onCreate and onNewIntent only record the book code and
 * set up the views. onStart runs each time the screen becomes visible; it parses the cached "vote"
 * object, fills the title, the question and the optional explanation, and hands the options to the
 * adapter. The submit listener is attached only when at least one option exists, and removed
 * otherwise.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VoteAdapter;
import app.base.BaseActivity;
import app.model.VoteItem;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.PrefsHelper;
import app.ui.handlers.ScrollToTopRunnable;
import app.ui.handlers.VoteSubmitClickListener;
import app.util.AppUtils;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ActivityCriticismVote extends BaseActivity {

    public ActivityCriticismVote activity;

    /**
     * Read from the intent extras; it stays null when no "book_code" extra is passed.
     */
    public String bookCode;

    public TextView questionView;
    public TextView explainView;

    public VoteAdapter adapter;
    public RecyclerView itemList;
    public TextView emptyView;

    public TextView sendView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criticism_bookvote);
        activity = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("book_code")) {
                bookCode = extras.getString("book_code");
            }
        } else {
            // Missing extras show an error dialog that finishes the activity when dismissed; the
            // view setup below still runs.
            DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.intent_error_value), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupDialog tag = (PopupDialog) v.getTag();
                    tag.dismiss();
                    finish();
                }
            });
        }

        questionView = (TextView)findViewById(R.id.tview_vote_title_detail);
        explainView = (TextView)findViewById(R.id.tview_vote_info_detail);

        itemList = (RecyclerView)findViewById(R.id.review_vote_list);
        itemList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
        adapter = new VoteAdapter();
        itemList.setAdapter(adapter);

        emptyView = (TextView)findViewById(R.id.tview_vote_contents_none);

        LinearLayout sendLayout = (LinearLayout)findViewById(R.id.llayout_vote_send);
        sendView = (TextView)findViewById(R.id.tview_vote_send);
        setToken(true);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the book code is updated here; the vote content itself is rebuilt on the next
        // onStart.
        Bundle extras = intent.getExtras();

        if (extras != null) {
            if (extras.containsKey("book_code")) {
                bookCode = extras.getString("book_code");
            }
        } else {
            DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.intent_error_value), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PopupDialog) v.getTag()).dismiss();
                    finish();
                }
            });
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Nothing happens when the cached string has no text, so the views stay as the layout left
        // them.
        if (AppUtils.hasText(PrefsHelper.getString(activity, "sp_key_app_info_book_detail_vote"))) {
            try {
                JSONObject paletteObject = new JSONObject(PrefsHelper.getString(activity, "sp_key_app_info_book_detail_vote"));
                JSONObject voteObject = AppUtils.optJsonObjectSafe("vote", paletteObject);

                if (AppUtils.hasText(voteObject.toString())) {
                    setTitle(AppUtils.optStringSafe("title", voteObject));
                    String question = AppUtils.optStringSafe("question", voteObject);
                    questionView.setText(question);
                    String explain = AppUtils.optStringSafe("explain", voteObject);

                    // The explanation is shown only when it has text, and hidden otherwise so that
                    // no empty line remains.
                    if(AppUtils.hasText(explain)) {
                        explainView.setVisibility(View.VISIBLE);
                        explainView.setText(explain);
                    } else {
                        explainView.setVisibility(View.GONE);
                    }

                    ArrayList<VoteItem> items = new ArrayList<VoteItem>();
                    JSONArray itemList = AppUtils.optJsonArraySafe("items", voteObject);
                    if (itemList.length() > 0) {
                        for (int i = 0; i < itemList.length(); i++) {
                            JSONObject jsonObject = itemList.getJSONObject(i);
                            VoteItem item = new VoteItem();
                            item.itemNo = AppUtils.optStringSafe("item_no", jsonObject);
                            item.itemText = AppUtils.optStringSafe("item", jsonObject);
                            item.isItemVote = AppUtils.optStringSafe("is_item_vote", jsonObject);
                            items.add(item);
                        }

                        emptyView.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.items = items;
                            // A fresh all-false array sized to the items, so selections reset
                            // every time onStart rebuilds the list; for example, three options
                            // give {false, false, false}.
                            adapter.checked = new boolean[items.size()];
                            new ArrayList<>();
                            adapter.notifyDataSetChanged();
                            // Posted so that the scroll to the top runs after the list has handled
                            // the data change.
                            this.itemList.post(new ScrollToTopRunnable(ActivityCriticismVote.this));
                        }

                        sendView.setOnClickListener(new VoteSubmitClickListener(ActivityCriticismVote.this));

                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.items = items;
                            adapter.checked = new boolean[0];
                            adapter.notifyDataSetChanged();
                        }
                        // With no options, tapping send does nothing because its listener is
                        // removed.
                        sendView.setOnClickListener(null);

                    }
                }

            } catch (Exception e) {
                // do nothing
            }
        }
    }
}
