/*
 * Handles the server reply to a criticism vote sent from ActivityCriticismVote. On success it
 * reads the is_book_vote object, maps its vote_type to a title string and shows the after-send
 * notice with that title filled in. Only when the user confirms that notice is the vote object
 * saved locally under the book code and the activity finished. A JSON failure shows the generic
 * API error dialog, and a rejected response does nothing here.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityCriticismVote;
import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;

// ActivityCriticismVote 투표 전송 응답 리스너: 투표 유형별 완료 안내를 띄우고,
// 확인하면 응답 JSON을 로컬에 저장한 뒤 화면을 닫는다.
public final class VoteResultCallback implements ResponseListener {
    public final ActivityCriticismVote activity;

    public VoteResultCallback(ActivityCriticismVote activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        JSONObject voteJson;
        String voteType;
        String string;
        DialogManager dialogManager = DialogManager.INSTANCE;
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                voteJson = AppUtils.optJsonObjectSafe("is_book_vote", new JSONObject(response.body));
                voteType = AppUtils.optStringSafe("vote_type", voteJson);
                // Only three types get a title: adult, scholar and material. Any other value
                // yields an empty title, and the notice still shows with that blank in its format
                // placeholder.
                boolean isAdult = voteType.equals("adult");
                ActivityCriticismVote activityCriticismVote = this.activity;
                if (isAdult) {
                    string = activityCriticismVote.activity.getResources().getString(R.string.vote_type_title_adult);
                } else if (voteType.equals("scholar")) {
                    string = activityCriticismVote.activity.getResources().getString(R.string.vote_type_title_scholar);
                } else {
                    string = voteType.equals("material") ? activityCriticismVote.activity.getResources().getString(R.string.vote_type_title_material) : "";
                }
                String format = String.format(activityCriticismVote.activity.getResources().getString(R.string.vote_notice_after_send), string);
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ((PopupDialog) view.getTag()).dismiss();
                        ActivityCriticismVote activityCriticismVote2 = activity;
                        // The value is saved under str_user_local_criticism_vote with bookCode as
                        // key and the whole voteJson as text.
                        PrefsHelper.putJsonValue(activityCriticismVote2.activity, "str_user_local_criticism_vote", activityCriticismVote2.bookCode, voteJson.toString());
                        activity.finish();
                    }
                };
                DialogRegistry.INSTANCE.showTagged(dialogManager.context, "", format, clickListener);
            } catch (JSONException unused) {
                // A malformed body, or an is_book_vote that fails to parse, shows the generic
                // error instead of the notice.
                AppUtils.showApiErrorDialog(dialogManager.context, null);
            }
        }
    }
}
