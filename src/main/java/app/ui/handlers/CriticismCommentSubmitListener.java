/*
 * Submits a comment on a criticism post when clicked. A blank comment only shows a notice popup.
 * Otherwise it builds a POST request to the configured host plus the comment path, with the common
 * parameters, the token when it is valid, the post id, the text and a fixed language value, and
 * queues it with a refresh callback.
 */
package app.ui.handlers;

import android.view.View;

import app.auth2.UserManager;
import app.popup.DialogRegistry;
import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.ActivityCriticismDetail;
import com.belnovex.mobile.R;

public final class CriticismCommentSubmitListener implements View.OnClickListener {
    
    public final ActivityCriticismDetail activity;

    public CriticismCommentSubmitListener(final ActivityCriticismDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final ActivityCriticismDetail outer = this.activity;
        final String comment = outer.commentEditText.getText().toString();
        // Nothing is sent when isEmpty2 rejects the text.
        if(AppUtils.isEmpty2(comment)) {
            DialogRegistry.INSTANCE.showTagged(activity.activity, "", activity.getResources().getString(R.string.comment_write_box_blank), new ConfirmDismissListener());
        }
        else {
            final ActivityCriticismDetail context = outer.activity;
            final HttpRequest request = new HttpRequest();
            request.method = "POST";
            final ServerConfig config = ServerConfig.INSTANCE;
            request.setUrl(config.getValue("api_host").concat(config.getValue("api_criticism_comment")));
            request.addAllParams(ApiRequests.buildCommonPairs(context));
            // The token is added only when hasValidToken passes, so without a valid token the
            // request is still sent, just without it.
            if(UserManager.hasValidToken(context)) {
                request.addParam("token", PrefsHelper.getString(context, "str_user_token"));
            }
            request.addParam("criticism_id", outer.criticismId);
            request.addParam("comment", comment);
            request.addParam("ul", "ko");
            // The request id is the counter's number plus 4000000, so a number of 7 gives 4000007.
            final int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
            outer.getNetManager().enqueue(requestId, request, new CriticismRefreshListener2(outer), true);
        }
    }
}
