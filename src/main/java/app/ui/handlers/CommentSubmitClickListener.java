/*
 * Submits a comment from the comment screen. Input is checked first: empty text or no selected
 * chapter shows a notice dialog and sends nothing. Otherwise it builds a request in one of two
 * ways: an event-comment POST assembled by hand when an event id is present, or a book-chapter
 * comment through ApiRequests. It then queues the request on the screen's network manager with a
 * CommentResultCallback.
 */
package app.ui.handlers;

import android.view.View;

import app.auth2.UserManager;
import app.net.HttpRequest;
import app.popup.DialogRegistry;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.RequestCounter;
import com.belnovex.mobile.ActivityComment;
import com.belnovex.mobile.R;

public final class CommentSubmitClickListener implements android.view.View.OnClickListener {

    public final ActivityComment activity;

    public CommentSubmitClickListener(ActivityComment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.isEmpty2(activity.commentInput.getText().toString())) {
            DialogRegistry.INSTANCE.showTagged(
                    activity.activity, "",
                    activity.getResources().getString(R.string.comment_write_box_blank),
                    new BlankCommentDismissListener()
            );
        } else if (AppUtils.isEmpty2(activity.chapterCid)) {
            // The chapter check only runs after the text check passes, so a blank comment reports
            // the text problem first.
            DialogRegistry.INSTANCE.showTagged(
                    activity.activity, "",
                    activity.getResources().getString(R.string.comment_book_chapter_select_non),
                    new ConfirmDialogDismissListener()
            );
        } else {
            HttpRequest request;
            // An event id takes priority; in that case the book code and chapter are not sent.
            if (AppUtils.hasText(activity.eventId)) {
                ActivityComment activity = this.activity.activity;
                String eventIdValue = this.activity.eventId;
                String commentValue = this.activity.commentInput.getText().toString();

                request = new HttpRequest();
                request.method = "POST";

                ServerConfig serverConfig = ServerConfig.INSTANCE;
                // The full URL is the api_host value followed by the api_event_comment path from
                // ServerConfig.
                request.setUrl(
                        serverConfig.getString("api_host")
                                .concat(serverConfig.getString("api_event_comment"))
                );

                request.addAllParams(ApiRequests.buildCommonPairs(activity));
                // The token is added only for a user with a valid token; otherwise the request
                // carries just the common pairs.
                if (UserManager.hasValidToken(activity)) {
                    request.addParam(
                            "token",
                            PrefsHelper.getString(activity, "str_user_token")
                    );
                }
                request.addParam("event_id", eventIdValue);
                request.addParam("comment", commentValue);
                request.addParam("ul", "ko");
            } else {
                request = ApiRequests.writeBookComment(
                        activity.activity, activity.bookCode, activity.chapterCid,
                        activity.commentInput.getText().toString()
                );
            }
            // The request id is the counter value plus 4000000, so 12 gives 4000012.
            int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
            CommentResultCallback callback = new CommentResultCallback(activity);
            activity.getNetManager().enqueue(requestId, request, callback, true);
        }
    }
}
