/*
 * Carries out a confirmed comment delete for ActivityCriticismDetail. The clicked view holds the
 * confirm PopupDialog as its tag, and that dialog is dismissed before a POST is queued on the
 * activity's network manager. CriticismRefreshCallback receives the reply.
 */
package app.ui.handlers;

import android.view.View;

import app.auth2.UserManager;
import app.net.HttpRequest;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.RequestCounter;

import com.belnovex.mobile.ActivityCriticismDetail;

/**
 * Dismisses the confirm dialog and POSTs a comment-delete request; the
 * comment list is reloaded on success.
 */
public final class CriticismCommentDeleteListener implements View.OnClickListener {
    public final ActivityCriticismDetail detail;
    public final String commentId;

    public CriticismCommentDeleteListener(ActivityCriticismDetail detail, String commentId) {
        this.detail = detail;
        this.commentId = commentId;
    }

    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
        ActivityCriticismDetail detail = this.detail;
        ActivityCriticismDetail activity = detail.activity;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.method = "POST";
        ServerConfig serverConfig = ServerConfig.INSTANCE;
        // The URL is the api_host value followed directly by the endpoint path, with no separator
        // added.
        httpRequest.setUrl(serverConfig.getString("api_host").concat(serverConfig.getString("api_criticism_comment_delete")));
        httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
        // A token is added only when UserManager reports a valid one. Otherwise the request
        // carries the common pairs and the comment fields alone.
        if (UserManager.hasValidToken(activity)) {
            httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
        }
        httpRequest.addParam("comment_id", this.commentId);
        httpRequest.addParam("ul", "ko");
        // The request id is the counter offset by 4000000, so a counter of 12 gives 4000012.
        // ProfileNicknameSaveClickListener offsets its own ids by 1000000.
        int number = RequestCounter.INSTANCE.getNumber() + 4000000;
        CriticismRefreshCallback callback = new CriticismRefreshCallback(detail);
        detail.getNetManager().enqueue(number, httpRequest, callback, true);
    }
}
