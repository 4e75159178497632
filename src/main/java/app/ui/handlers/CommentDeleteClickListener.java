/*
 * Sends a comment deletion for ActivityComment after the user confirms. The confirm button carries
 * its PopupDialog as a tag, and that dialog is dismissed first. A request to the event-comment
 * delete endpoint is then built by hand when the activity has an eventId; otherwise
 * ApiRequests.deleteBookComment builds the book-comment one. Either request is enqueued on the
 * activity's network manager with a CommentRefreshCallback.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.View;

import com.belnovex.mobile.ActivityComment;

import app.auth2.UserManager;
import app.net.HttpRequest;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.RequestCounter;

// ActivityComment 댓글 삭제 확인 버튼 핸들러:
// 이벤트 댓글이면 이벤트 댓글 삭제 API, 아니면 작품 댓글 삭제 API를 호출한다.
public final class CommentDeleteClickListener implements View.OnClickListener {

    public final ActivityComment activity;
    public final String text;

    public CommentDeleteClickListener(ActivityComment activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        ((PopupDialog) v.getTag()).dismiss();
        ActivityComment activityComment = activity;
        HttpRequest requestDeleteBookComment;
        // A non-empty eventId selects the event endpoint; in both branches text is sent as the
        // comment id.
        if (AppUtils.hasText(activityComment.eventId)) {
            Context applicationContext = activityComment.activity;
            requestDeleteBookComment = new HttpRequest();
            requestDeleteBookComment.method = "POST";
            ServerConfig config = ServerConfig.INSTANCE;
            requestDeleteBookComment.setUrl(config.getString("api_host").concat(config.getString("api_event_comment_delete")));
            requestDeleteBookComment.addAllParams(ApiRequests.buildCommonPairs(applicationContext));
            // The token is added only when the stored one is valid; otherwise only the common
            // params and the comment fields go out.
            if (UserManager.hasValidToken(applicationContext)) {
                requestDeleteBookComment.addParam("token", PrefsHelper.getString(applicationContext, "str_user_token"));
            }
            requestDeleteBookComment.addParam("comment_id", text);
            requestDeleteBookComment.addParam("ul", "ko");
        } else {
            requestDeleteBookComment = ApiRequests.deleteBookComment(activityComment.activity, text);
        }
        // The request id is the counter's current number plus 4000000, the same offset the vote
        // submission uses.
        int number = RequestCounter.INSTANCE.getNumber() + 4000000;
        CommentRefreshCallback commentRefreshCallback = new CommentRefreshCallback(activityComment);
        activityComment.getNetManager().enqueue(number, requestDeleteBookComment, commentRefreshCallback, true);
    }
}
