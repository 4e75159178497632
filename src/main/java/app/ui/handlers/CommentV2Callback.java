/*
 * Handles the reply to posting a comment in ActivityCommentV2. On success it clears the input,
 * resets paging to page 1 and reloads the comments. It then parses the same body for
 * jackpot_result, and when jackpot_status is "1" and jackpot_comment exists, shows that text in a
 * notice. A JSON error in this jackpot part is only logged, after the reload has already started.
 */
package app.ui.handlers;

import com.belnovex.mobile.ActivityCommentV2;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.util.AppUtils;
import app.util.DialogManager;

// ActivityCommentV2 댓글 등록 응답 리스너: 목록을 새로 불러오고 잭팟 결과가 있으면 안내를 띄운다.
public final class CommentV2Callback implements ResponseListener {

    public final ActivityCommentV2 activity;

    public CommentV2Callback(ActivityCommentV2 activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            ActivityCommentV2 activityCommentV2 = this.activity;
            activityCommentV2.contentsEdit.setText("");
            activityCommentV2.pager.putParam("page", "1");
            activityCommentV2.requestComments(true);
            try {
                JSONObject resultJson = new JSONObject(response.body);
                if (resultJson.has("jackpot_result")) {
                    JSONObject jsonObject = resultJson.getJSONObject("jackpot_result");
                    // A missing jackpot_status counts as empty, so only an explicit "1" together
                    // with a jackpot_comment shows the notice.
                    if ((jsonObject.has("jackpot_status") ? jsonObject.getString("jackpot_status") : "").equals("1") && jsonObject.has("jackpot_comment")) {
                        String jackpotComment = jsonObject.getString("jackpot_comment");
                        DialogRegistry.INSTANCE.showTagged(DialogManager.INSTANCE.context, "", jackpotComment, new JackpotDismissListener());
                    }
                }
            } catch (JSONException jSONException) {
                // The log tag is taken from the current thread's stack trace at index 2.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), jSONException);
            }
        }
    }
}
