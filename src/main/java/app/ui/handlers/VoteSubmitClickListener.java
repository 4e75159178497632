/*
 * Collects the checked items of ActivityCriticismVote's VoteAdapter into one comma-separated
 * string of itemNo values. It posts that string as vote_type to the api_criticism_vote endpoint,
 * together with the book code, the common params and the token when it is valid, and
 * VoteResultCallback handles the reply. With nothing checked, a no-selection notice is shown and
 * no request is made.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.View;

import com.belnovex.mobile.ActivityCriticismVote;
import com.belnovex.mobile.R;

import app.adapter.VoteAdapter;
import app.auth.AppTargetHelper;
import app.auth2.UserManager;
import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.popup.DialogRegistry;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

// ActivityCriticismVote 투표 제출 버튼
// 체크된 문항을 콤마 구분 코드 문자열로 만들어 api_criticism_vote 전송한다.
public final class VoteSubmitClickListener implements View.OnClickListener {
    public final ActivityCriticismVote activity;

    public VoteSubmitClickListener(ActivityCriticismVote activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ActivityCriticismVote activityCriticismVote = activity;
        VoteAdapter voteAdapter = activityCriticismVote.adapter;
        String commaData = "";
        // Checked flags and items share indexes: checked [true, false, true] over itemNo values A,
        // B, C builds "A,C".
        if (voteAdapter.checked.length > 0) {
            for (int index = 0; index < voteAdapter.checked.length; index++) {
                if (voteAdapter.checked[index]) {
                    // The first match starts the string and each later one is appended after a
                    // comma, so no leading or trailing comma appears.
                    if (AppUtils.isEmpty2(commaData)) {
                        commaData = voteAdapter.items.get(index).itemNo;
                    } else {
                        commaData = AppTargetHelper.concatStrings(commaData, ",").append(voteAdapter.items.get(index).itemNo).toString();
                    }
                }
            }
        }
        // An empty result sends nothing and routes to the notice below.
        if (AppUtils.hasText(commaData)) {
            // The request id is the counter plus 4000000, the same offset the comment deletion
            // uses.
            int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
            Context applicationContext = activityCriticismVote.activity;
            String str = activityCriticismVote.bookCode;
            HttpRequest request2 = new HttpRequest();
            request2.method = "POST";
            ServerConfig config2 = ServerConfig.INSTANCE;
            request2.setUrl(config2.getString("api_host").concat(config2.getString("api_criticism_vote")));
            request2.addAllParams(ApiRequests.buildCommonPairs(applicationContext));
            // Without a valid token, the vote goes out with only the common params, book code,
            // type and language.
            if (UserManager.hasValidToken(applicationContext)) {
                request2.addParam("token", PrefsHelper.getString(applicationContext, "str_user_token"));
            }
            request2.addParam("book_code", str);
            request2.addParam("vote_type", commaData);
            request2.addParam("ul", "ko");
            VoteResultCallback voteResultCallback = new VoteResultCallback(activityCriticismVote);
            activityCriticismVote.getNetManager().enqueue(requestId, request2, voteResultCallback, true);
        } else {
            DialogManager dialogManager = DialogManager.INSTANCE;
            DialogRegistry.INSTANCE.showTagged(dialogManager.context, "", activityCriticismVote.getResources().getString(R.string.vote_notice_no_select), new VoteNoticeDismissListener());
        }
    }
}
