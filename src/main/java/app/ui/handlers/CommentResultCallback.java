/*
 * Handles the network reply after a comment is posted from ActivityComment. When ResponseHandler2
 * accepts the response, it resets the screen to page 1 and reloads. It then may show up to two
 * dialogs through DialogRegistry, both attached to DialogManager's context rather than to the
 * activity.
 */
package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;

import com.belnovex.mobile.ActivityComment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On a successful comment response: clear the input and reload the list,
 * show the one-time event dialog for the copyright campaign event, and
 * show the jackpot result if there is one.
 */
public final class CommentResultCallback implements ResponseListener {
    public final ActivityComment comment;

    public CommentResultCallback(ActivityComment comment) {
        this.comment = comment;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            ActivityComment comment = this.comment;
            comment.commentInput.setText("");
            comment.request.putParam("page", "1");
            comment.requestPage(true);
            // Only event id "238" can trigger the one-time dialog, and only while its preference
            // flag is still unset.
            boolean isEvent = comment.eventId.equals("238");
            DialogManager dialogManager = DialogManager.INSTANCE;
            if (isEvent && !PrefsHelper.getBoolean(comment.activity, "bool_event_201605_give_mana")) {
                // The flag is written before the dialog is shown, so any later successful post
                // skips this dialog.
                PrefsHelper.putBoolean(comment.activity, "bool_event_201605_give_mana", true);
                DialogRegistry.INSTANCE.showTagged(dialogManager.context, "", "1000\ub9c8\ub098 \uc9c0\uae09\uc774 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc800\uc791\uad8c\ubc95 \ucea0\ud398\uc778\uc5d0 \ucc38\uc5ec\ud574\uc8fc\uc154\uc11c \uac10\uc0ac\ud569\ub2c8\ub2e4.", new CommentEventDismissListener());
            }
            try {
                // The body is parsed a second time here. A body that is not JSON, or a
                // jackpot_result that is not an object, ends in the catch and is only logged; the
                // list reload has already been requested by then.
                JSONObject object = new JSONObject(response.body);
                if (object.has("jackpot_result")) {
                    JSONObject jsonObject = object.getJSONObject("jackpot_result");
                    // A missing jackpot_status becomes an empty string, so the jackpot dialog
                    // needs both an explicit status of "1" and a jackpot_comment.
                    String str = jsonObject.has("jackpot_status") ? jsonObject.getString("jackpot_status") : "";
                    String s = "1";
                    if (str.equals(s) && jsonObject.has("jackpot_comment")) {
                        String string = jsonObject.getString("jackpot_comment");
                        DialogRegistry.INSTANCE.showTagged(dialogManager.context, "", string, new JackpotDismissListener());
                    }
                }
            } catch (JSONException e) {
                // Stack frame 2 is used as the log tag. With getStackTrace at 0 and this method at
                // 1, that is normally the caller of OnNetDataComplete.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
        }
    }
}
