/*
 * After a vote request succeeds, shows the post-vote notice in a dialog on the DialogManager
 * context; a rejected response shows nothing here.
 */
package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.util.DialogManager;
import com.belnovex.mobile.ActivityBookPollDetail;
import com.belnovex.mobile.R;

public final class PollVoteResultListener implements ResponseListener {

    public final ActivityBookPollDetail detail;

    public PollVoteResultListener(ActivityBookPollDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            DialogRegistry.INSTANCE.showTagged(
                    DialogManager.INSTANCE.context, "",
                    detail.getResources().getString(R.string.poll_notice_vote_after),
                    new android.view.View.OnClickListener() {
                        @Override
                        public final void onClick(android.view.View view) {
                            ((PopupDialog) view.getTag()).dismiss();
                            int i = detail.INITIAL_STATE;
                            detail.requestPollDetail();
                        }
                    }
            );
        }
    }
}
