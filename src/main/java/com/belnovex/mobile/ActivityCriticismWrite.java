/*
 * Form for writing or editing a criticism of one book. onCreate reads the book code, the screen
 * title and an optional existing criticism from the intent; when that criticism is present, the
 * form enters edit mode by setting hasCriticism and prefilling both fields. onResume checks login
 * with a confirm dialog and otherwise requests the book info, whose response goes to
 * RecommendResultCallback. Submitting is handled by CriticismSubmitClickListener.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.auth.DispatchingClickListener;
import app.auth2.UserManager;
import app.base.BaseActivity;
import app.model.Book2;
import app.model.CriticismInfo;
import app.net.HttpRequest;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.reader.listeners.ClickHandler;
import app.ui.handlers.CriticismSubmitClickListener;
import app.ui.handlers.CriticismTitleFocusListener;
import app.ui.handlers.CriticismWriteFocusListener;
import app.ui.handlers.RecommendResultCallback;
import app.util.AppUtils;
import app.util.RequestCounter;

public class ActivityCriticismWrite extends BaseActivity {

    public ActivityCriticismWrite activity;
    public String bookCode = "";
    public String title ="";
    /**
     * onResume sends the book info request only while this is null.
     */
    public Book2 bookInfo;
    /**
     * Passed to RecommendResultCallback as its second argument.
     */
    public static final int DEFAULT_VALUE = 0;

    public EditText titleEdit;
    public EditText contentEdit;

    /**
     * Set to true only when an existing criticism arrived through the intent.
     */
    public boolean hasCriticism = false;
    public CriticismInfo criticism;                     //비평 정보 객체


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criticism_write);
        activity = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("book_code")) {
                bookCode = extras.getString("book_code");
            }
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if (extras.containsKey("item_criticism")) {
                criticism  = extras.getParcelable("item_criticism");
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

        titleEdit = findViewById(R.id.etext_criticism_write_title);
        titleEdit.setOnFocusChangeListener(new CriticismWriteFocusListener(this));

        contentEdit = findViewById(R.id.etext_criticism_write_content);
        contentEdit.setOnFocusChangeListener(new CriticismTitleFocusListener(this));

        TextView sendView = (TextView) findViewById(R.id.tview_criticism_write_send);
        sendView.setOnClickListener(new CriticismSubmitClickListener(this));

        // Each field is prefilled only when its stored value is not empty.
        if(criticism != null) {
            hasCriticism = true;

            if(!AppUtils.isEmpty2(criticism.title)) {
                titleEdit.setText(criticism.title);
            }

            if(!AppUtils.isEmpty2(criticism.content)) {
                contentEdit.setText(criticism.content);
            }
        }

        setToken(true);
        setTitle(title);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logged-out users get a confirm dialog and no request; the check repeats on every resume,
        // so coming back logged in continues to the request.
        if (!UserManager.hasValidToken(activity)) {
            DialogRegistry.INSTANCE.showConfirm(activity,"", activity.
                    getResources().getString(R.string.list_basic_not_login), new DispatchingClickListener(this, 5),
                    new ClickHandler(this, 5));
            return;
        } else {
            if(bookInfo == null) {
              requestDetail(bookCode);
            }
        }
    }

    private void requestDetail(String bookCode) {
        // A fresh code is drawn from the shared counter on each call.
        int requestCode = RequestCounter.INSTANCE.getNumber() + 4000000;

        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.setUrl(ServerConfig.INSTANCE.getString("api_host").concat(ServerConfig.INSTANCE.getString("api_book_info")));
        request.addAllParams(ApiRequests.buildCommonPairs(activity));

        // The token is sent only when a valid one exists.
        if (UserManager.hasValidToken(activity)) {
            request.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
        }

        request.addParam("book_code", bookCode);
        request.addParam("ul", "ko");

        ResponseListener listener = new RecommendResultCallback(this, DEFAULT_VALUE);
        getNetManager().enqueue(requestCode, request, listener, true);
    }
}
