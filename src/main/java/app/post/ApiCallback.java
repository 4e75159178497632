/*
 * Handles the server's replies about a post's comments and writes them into ActivityPostDetail:
 * its adapter, comment count label, empty-list notice and paging fields. The mode fixed at
 * construction picks the path. Mode 1 only checks the reply and asks the activity to reload from
 * the first page. Mode 0 parses the page, updates totalCount and maxPage, and fills or extends the
 * adapter's list. Only mode 0 ends the activity's page-loading state, in a finally block, whatever
 * the outcome.
 */
package app.post;

import android.view.View;

import com.belnovex.mobile.R;
import com.belnovex.mobile.view.contentboard.ActivityPostDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.model.CommentSummary;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;

/**
 * Replies about a board post's comments. Mode 0: a page of the comment list (page 1 replaces the
 * list, later pages are appended; maxPage and totalCount drive the paging). Mode 1: a comment was
 * deleted, so the list is loaded again from the first page.
 */
public final class ApiCallback implements ResponseListener {
    public final ActivityPostDetail activity;
    /**
     * Any value other than 1 takes the comment-page path.
     */
    public final int mode;

    public ApiCallback(ActivityPostDetail activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        if (mode == 1) {
            if (ResponseHandler2.handleResponse(response, true, true)) {
                activity.reloadFromFirstPage();
            }
            return;
        }
        try {
            if (ResponseHandler2.handleResponse(response, true, true)) {
                JSONObject json = new JSONObject(response.body);
                int page = json.getInt("page");
                activity.maxPage = page;
                // The page count is rounded up in double arithmetic so that integer division does
                // not drop a partial page: total_cnt 45 with offset 20 gives ceil(2.25) = 3.
                activity.totalCount = (int) Math.ceil((double) json.getInt("total_cnt") / json.getInt("offset"));
                activity.commentCountView.setText(AppUtils.formatNumberString(json.getString("total_cnt")));
                JSONArray array = json.getJSONArray("comments");
                ArrayList<CommentSummary> comments = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    comments.add(CommentSummary.fromJson(array.getJSONObject(i)));
                }
                // The edit mode is reset in both branches after the list changes.
                // notifyItemRangeInserted starts at the old size, so the rows already shown keep
                // their positions.
                if (page <= 1) {
                    activity.commentAdapter.comments = comments;
                    activity.commentAdapter.initCommentEditMode();
                    activity.commentAdapter.notifyDataSetChanged();
                } else {
                    int oldSize = activity.commentAdapter.comments.size();
                    activity.commentAdapter.comments.addAll(comments);
                    activity.commentAdapter.initCommentEditMode();
                    activity.commentAdapter.notifyItemRangeInserted(oldSize, comments.size());
                }
                if (activity.commentAdapter.comments.isEmpty()) {
                    activity.commentNoticeView.setText(activity.getResources().getString(R.string.comment_contents_list_notice));
                    activity.criticismNoticeLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.criticismNoticeLayout.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            AppUtils.showApiErrorDialog(DialogManager.context, null);
        } finally {
            activity.setPageLoading(false);
        }
    }
}
