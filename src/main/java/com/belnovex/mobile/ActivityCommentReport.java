package com.belnovex.mobile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;

import java.util.HashMap;

import app.base.BaseActivity;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.ui.binding.CommentReportBinding;
import app.ui.handlers.CommentReportResponseHandler;
import app.ui.handlers.CommentReportResponseHandlerAlt;
import app.ui.handlers.CommentReportResponseHandlerSecondary;
import app.util.AppUtils;

import com.belnovex.mobile.retrofit.requester.RetrofitComment;

/**
 * Report of a comment, a review or a review comment (extras from the report callbacks in
 * app.util): the user picks a reason (the fifth needs a written detail), confirms, and the report
 * goes to the endpoint of its type; the screen closes once the server accepts it.
 */
public class ActivityCommentReport extends BaseActivity {

    /** What is reported; the last two tell whether the member or the content is meant. */
    public enum ReportType { COMMENT, CRITICISM, CRITICISM_COMMENT, EVENT_DETAIL, POST_COMMENT, USER, ANOTHER }

    /** The kind of content the "report_type" extra names. */
    public enum ReportType2 { COMMENT, CRITICISM, CRITICISM_COMMENT, EVENT_DETAIL, POST_COMMENT }

    /** Whom a "report_target" extra names: the member or the content. */
    public enum ReportTarget { COMMENT, USER, ANOTHER }

    public ActivityCommentReport activity;
    public Context mContext;
    public CommentReportBinding binding;
    public final RetrofitComment retrofitComment = new RetrofitComment();

    /** Report parameters sent to the server; reportParams is the same map. */
    public final HashMap<String, String> reportData = new HashMap<>();
    public final HashMap<String, String> reportParams = reportData;

    public ReportType reportType = ReportType.COMMENT;
    public ReportType reportTarget = ReportType.ANOTHER;
    public String selectedComment = "";

    private RadioButton[] radios;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_comment_report);
        activity = this;
        mContext = this;
        setToken(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Object type = extras.getSerializable("report_type");
            if (type instanceof ReportType2) {
                reportType = ReportType.valueOf(((ReportType2) type).name());
            }
            Object target = extras.getSerializable("report_target");
            if (target instanceof Enum && !"COMMENT".equals(((Enum<?>) target).name())) {
                reportTarget = ReportType.valueOf(((Enum<?>) target).name());
            }
            putExtra(extras, "penalty_id", "penalty_id");
            putExtra(extras, "penalty_name", "penalty_name");
            putExtra(extras, "contents", "comment");
            putExtra(extras, "book_code", "book_code");
            putExtra(extras, "book_chapter_cid", "cid");
            putExtra(extras, "comment_idx", "comment_idx");
            putExtra(extras, "criticism_idx", "criticism_idx");
            putExtra(extras, "board", "board");
            putExtra(extras, "board_id", "board_id");
        }

        binding.writerView.setText(reportData.containsKey("penalty_name") ? reportData.get("penalty_name") : "");
        binding.subjectView.setText(reportData.containsKey("comment") ? reportData.get("comment") : "");

        radios = new RadioButton[] { binding.reportRadio1, binding.reportRadio2, binding.reportRadio3,
                binding.reportRadio4, binding.reportRadio5 };
        for (RadioButton radio : radios) {
            radio.setOnClickListener(this::onReasonClick);
        }
        binding.detailEdit.setEnabled(false);
        binding.submitButton.setOnClickListener(v -> onSubmitClick());
    }

    private void putExtra(Bundle extras, String extraKey, String paramKey) {
        if (extras.containsKey(extraKey) && extras.get(extraKey) != null) {
            reportData.put(paramKey, String.valueOf(extras.get(extraKey)));
        }
    }

    private void onReasonClick(View view) {
        for (RadioButton radio : radios) {
            radio.setChecked(radio == view);
        }
        selectedComment = ((RadioButton) view).getText().toString();
        // Only the last reason ("etc.") takes a written detail.
        binding.detailEdit.setEnabled(view == binding.reportRadio5);
    }

    private void onSubmitClick() {
        if (AppUtils.isEmpty(selectedComment)) {
            DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.comment_report_comment_notice_none_selected), ActivityCommentReport::dismissTagged);
            return;
        }
        boolean etc = binding.reportRadio5.isChecked();
        String detail = binding.detailEdit.getText().toString();
        if (etc && AppUtils.isEmpty(detail)) {
            DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.comment_report_comment_notice_none_write), ActivityCommentReport::dismissTagged);
            return;
        }
        reportParams.put("memo", etc ? detail : selectedComment);
        DialogRegistry.INSTANCE.showConfirm(activity, "", getResources().getString(R.string.comment_report_comment_notice_confirm), v -> {
            dismissTagged(v);
            sendReport();
        }, ActivityCommentReport::dismissTagged);
    }

    /**
     * Comments go to the comment report, reviews and review comments to the review comment report,
     * event and post comments to the board report.
     */
    public void sendReport() {
        if (reportType == ReportType.COMMENT) {
            retrofitComment.postCommentReport(reportData, new CommentReportResponseHandler(this));
        } else if (reportType == ReportType.CRITICISM || reportType == ReportType.CRITICISM_COMMENT) {
            retrofitComment.postCriticismComment(reportData, new CommentReportResponseHandlerSecondary(this));
        } else if (reportType == ReportType.EVENT_DETAIL || reportType == ReportType.POST_COMMENT) {
            retrofitComment.postEventDetailReport(reportData, new CommentReportResponseHandlerAlt(this));
        }
    }

    private static void dismissTagged(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
