/*
 * Fills the reason and note fields and posts the report. onCreate reads the book and writer from
 * the intent extras and shows them. It wires the five radio buttons so that onReasonClick records
 * one reason. onSubmitClick refuses to go on without a reason, then asks for confirmation before
 * sendReport runs. sendReport builds a POST from the common parameters, the token when valid, and
 * the fields kept on this screen, and hands it to ImageLoader with ReportResultCallback.
 */
package com.belnovex.mobile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import app.auth2.UserManager;
import app.base.BaseActivity;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.ReportResultCallback;
import app.util.RequestCounter;

/**
 * Report of a book (extras "book_code", "Title", "Writer", "Writer_Id" from BookReportCallback):
 * the user picks a reason, may add a note, confirms, and the report is posted to api_book_report;
 * the screen closes once the server accepts it.
 */
public class ActivityBookReport extends BaseActivity {
    /**
     * Both hold this screen, set in onCreate. They serve as the context for the dialogs and the
     * request.
     */
    public ActivityBookReport activity;
    public Context mContext;

    /**
     * Each stays "" when the intent has no extras, and is then sent as "".
     */
    public String bookCode = "";
    /**
     * Writer id and name from the "Writer_Id" and "Writer" extras, sent as penalty_id and
     * penalty_name.
     */
    public String penaltyId = "";
    public String penaltyName = "";
    /** The chosen reason, sent as "comment". */
    public String comment = "";
    /**
     * Empty until a reason is clicked; onSubmitClick treats "" as nothing chosen.
     */
    public String selectedReportType = "";

    public EditText memoEdit;
    private RadioButton[] radios;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_report);
        activity = this;
        mContext = this;
        setToken(true);

        Bundle extras = getIntent().getExtras();
        String title = "";
        if (extras != null) {
            bookCode = extras.getString("book_code", "");
            title = extras.getString("Title", "");
            penaltyName = extras.getString("Writer", "");
            penaltyId = extras.getString("Writer_Id", "");
        }
        ((TextView) findViewById(R.id.Subject)).setText(title);
        ((TextView) findViewById(R.id.Writer)).setText(penaltyName);

        memoEdit = findViewById(R.id.etext_ReportDetail);
        // onReasonClick checks the clicked button and unchecks the other four, so at most one is
        // checked at a time.
        radios = new RadioButton[] { findViewById(R.id.rbtn_Report_Radio1), findViewById(R.id.rbtn_Report_Radio2),
                findViewById(R.id.rbtn_Report_Radio3), findViewById(R.id.rbtn_Report_Radio4),
                findViewById(R.id.rbtn_Report_Radio5) };
        for (RadioButton radio : radios) {
            radio.setOnClickListener(this::onReasonClick);
        }
        findViewById(R.id.btn_Submit).setOnClickListener(v -> onSubmitClick());
    }

    private void onReasonClick(View view) {
        for (RadioButton radio : radios) {
            radio.setChecked(radio == view);
        }
        // The reason sent is the button's visible label, so changing the layout text changes what
        // the server receives.
        selectedReportType = ((RadioButton) view).getText().toString();
        comment = selectedReportType;
    }

    private void onSubmitClick() {
        if (selectedReportType.equals("")) {
            // The notice's button closes the dialog and nothing is sent.
            DialogRegistry.INSTANCE.showTagged(mContext, "", "신고 유형을 선택해주세요.", ActivityBookReport::dismissTagged);
            return;
        }
        // The confirm button closes the dialog and then sends; the cancel button only closes it.
        DialogRegistry.INSTANCE.showConfirm(mContext, "", "신고하시겠습니까?", v -> {
            dismissTagged(v);
            sendReport();
        }, ActivityBookReport::dismissTagged);
    }

    public void sendReport() {
        HttpRequest request = new HttpRequest();
        request.method = "POST";
        request.setUrl(ServerConfig.INSTANCE.getString("api_host") + ServerConfig.INSTANCE.getString("api_book_report"));
        request.addAllParams(ApiRequests.buildCommonPairs(activity));
        // The token is added only when UserManager reports a valid one; otherwise the common
        // parameters alone identify the caller.
        if (UserManager.hasValidToken(activity)) {
            request.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
        }
        request.addParam("penalty_id", penaltyId);
        request.addParam("penalty_name", penaltyName);
        request.addParam("comment", comment);
        request.addParam("book_code", bookCode);
        request.addParam("memo", memoEdit.getText().toString());
        // The request id is the counter's number plus 4000000, e.g. 7 gives 4000007.
        int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
        ImageLoader.obtain(activity, LoaderManager.getInstance(activity))
                .enqueue(requestId, request, new ReportResultCallback(activity, 0), true);
    }

    /**
     * Buttons of the dialogs shown here carry their PopupDialog as the view tag; this closes that
     * dialog.
     */
    private static void dismissTagged(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
