/*
 * Shows one quiz question with its answer options and passes the chosen answers to
 * BookQuizSubmitListener. onCreate reads quiz_id and wires up the list, adapter and submit button.
 * onStart builds and enqueues the quiz request each time the screen starts, unless a load is still
 * running. OnNetDataComplete fills in the question text, replaces the adapter's items, resets its
 * checked array to match and scrolls the list to the top.
 */
package com.belnovex.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.QuizAdapter;
import app.auth2.UserManager;
import app.base.BaseActivity;
import app.model.QuizItem;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.ui.handlers.BookQuizSubmitListener;
import app.ui.handlers.QuizOptionClickListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookQuiz extends BaseActivity implements ResponseListener {

    public HttpRequest request;

    /**
     * Defaults to empty, so a missing extra or missing key is caught by the isEmpty2 check in
     * onCreate.
     */
    public String quizId = "";

    public boolean loading = false;

    public int requestCode;

    public ActivityBookQuiz activity;

    public RecyclerView itemList;
    public TextView questionView;
    public QuizAdapter adapter;

    public final void setLoading(boolean isLoading) {

        if(isLoading) {
            loading = true;
        }

        else if(loading) {
            loading = false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookquiz);

        activity = this;

        Bundle b = getIntent().getExtras();

        if (b != null) {

            if (b.containsKey("quiz_id"))
                quizId = b.getString("quiz_id");
        }

        // The dialog's button closes the activity, but setup continues and onStart still requests
        // the quiz with the empty id.
        if(AppUtils.isEmpty2(quizId)) {

            DialogRegistry.INSTANCE
                    .showTagged(activity, "",
                            getResources().getString(R.string.intent_error_value),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ((PopupDialog) v.getTag()).dismiss();
                                    finish();
                                }

                            });
        }

        requestCode = RequestCounter.INSTANCE.getNumber() + 1000000;

        this.setTitle(getResources().getString(R.string.quiz_act_title));

        questionView = (TextView) findViewById(R.id.tview_quiz_title);

        itemList = (RecyclerView) findViewById(R.id.review_quiz_list);
        itemList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));

        adapter = new QuizAdapter(activity);

        itemList.setAdapter(adapter);
        adapter.listener = new QuizOptionClickListener(this);

        LinearLayout submit = (LinearLayout) findViewById(R.id.llayout_quiz_send);
        submit.setOnClickListener(new BookQuizSubmitListener(this));

        setToken(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart() {

        super.onStart();

        // onStart runs on every return to the screen, so this guard stops a second request from
        // being queued while the first is pending.
        if(loading){
            return;
        }

        setLoading(true);

        // The request is rebuilt on each start so that it carries the current token; a token is
        // added only while UserManager reports it valid, otherwise the call goes out without one.
        HttpRequest quizRequest = new HttpRequest();
        quizRequest.method = "GET";
        ServerConfig config = ServerConfig.INSTANCE;
        quizRequest.setUrl(config.getValue("api_host").concat(config.getValue("api_book_quiz")));
        quizRequest.addAllParams(ApiRequests.buildCommonPairs(activity));

        if (UserManager.hasValidToken(activity)) {
            quizRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
        }

        quizRequest.addParam("quiz_id", quizId);
        quizRequest.addParam("ul", "ko");

        request = quizRequest;

        getNetManager().enqueue(requestCode, request, this, true);
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {

        if (ResponseHandler2.handleResponse(response, true, true)) {

            try {

                JSONObject o = AppUtils.optJsonObjectSafe("quiz_data", new JSONObject(response.body));

                String question = AppUtils.optStringSafe("quiz_question", o);

                // A blank question leaves the previous text in place.
                if(AppUtils.hasText(question)) {
                    questionView.setText(question);
                }

                ArrayList<QuizItem> items = new ArrayList<QuizItem>();

                JSONArray j = AppUtils.optJsonArraySafe("item_data", o);

                // An empty item array leaves the current options and checked states untouched.
                if (j.length() > 0) {

                    for (int i = 0; i < j.length(); i++) {

                        // A malformed option is logged and skipped while the other options still
                        // load, so list positions can then differ from the indices in the server's
                        // array.
                        try {
                            items.add(QuizItem.fromJson(j.getJSONObject(i)));
                        } catch (JSONException e) {
                            AppUtils.logError(Thread.currentThread().
                                    getStackTrace()[2].toString(), e);
                        }
                    }

                    if (adapter != null) {

                        adapter.items = items;
                        // A fresh array sized to the new items, with every entry false, so earlier
                        // selections do not carry over to a reloaded quiz.
                        adapter.checked = new boolean[items.size()];
                        new ArrayList<>();

                        adapter.notifyDataSetChanged();

                        // Posted so that the scroll runs after the list has processed
                        // notifyDataSetChanged; the count check avoids scrolling an empty list.
                        itemList.post(new Runnable() {
                            @Override
                            public void run() {
                                if(itemList.getAdapter().getItemCount() > 0) {
                                    itemList.smoothScrollToPosition(0);
                                }
                            }
                        });
                    }
                }

            } catch (JSONException e) {
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            } finally {
                // Cleared after both success and parse failure, so the next onStart can fetch
                // again.
                setLoading(false);
            }

        } else {
            setLoading(false);
        }
    }
}
