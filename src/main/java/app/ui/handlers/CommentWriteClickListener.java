/*
 * Guards the comment-send button with three checks in order: member verification, non-empty text,
 * then a selected chapter; only when all pass is a write-comment request enqueued, with
 * CommentV2Callback handling the reply. An unverified user gets a verification dialog whose
 * confirm action opens the hybrid screen and a certification link that returns to the viewer at
 * the current book and chapter. The other two failures show a tagged notice dialog and stop.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.ActivityCommentV2;
import com.belnovex.mobile.R;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;
import com.belnovex.mobile.hybrid.HybridActivity;
import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage;
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink;

import app.net.HttpRequest;
import app.popup.DialogRegistry;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.RequestCounter;

/**
 * Launches a comment-write request after member-check dialog.
 */
public final class CommentWriteClickListener implements View.OnClickListener {
    public CommentWriteClickListener(ActivityCommentV2 activity) {
        this.comment = activity;
    }
    public final ActivityCommentV2 comment;

    @Override
    public void onClick(View v) {
        ActivityCommentV2 a = comment;
        // Only a stored value of Y, in any letter case, counts as verified.
        boolean isVerified = PrefsHelper.getString(a.activity, "str_user_is_member_verify").equalsIgnoreCase("Y");
        if (!isVerified) {
            BelnovexAlertDialog.INSTANCE.verifyDialog(a.activity, null, null, null, new kotlin.jvm.functions.Function0() {
                @Override
                public Object invoke() {
                    Intent intent = new Intent(a.activity, HybridActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing HybridActivity on the back
                    // stack instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    a.selfRef.startActivity(intent);
                    // a.bookCode must parse as a long here, or Long.parseLong throws
                    // NumberFormatException inside the dialog callback.
                    BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.CERTIFICATION, "", new MOutReturnPage("viewer", Long.valueOf(Long.parseLong(a.bookCode)), a.chapterCid, Integer.valueOf(a.chapterSortno), "", Boolean.TRUE));
                    return null;
                }
            });
            return;
        }
        // Blank text is checked before the chapter, so an empty comment is reported even when no
        // chapter is picked.
        if (AppUtils.isEmpty2(a.contentsEdit.getText().toString())) {
            DialogRegistry.INSTANCE.showTagged(a.activity, "",
                a.getResources().getString(R.string.comment_write_box_blank),
                new NoticeDismissListener());
            return;
        }
        if (AppUtils.isEmpty2(a.chapterCid)) {
            DialogRegistry.INSTANCE.showTagged(a.activity, "",
                    a.getResources().getString(R.string.comment_book_chapter_select_non),
                    new CommentSendDismissListener());
            return;
        }
        HttpRequest req = ApiRequests.writeBookComment(a.activity, a.bookCode, a.chapterCid, a.contentsEdit.getText().toString());
        // The request number is the RequestCounter value plus 4000000; a counter of 12 gives
        // 4000012.
        int counter = RequestCounter.INSTANCE.getNumber() + 4000000;
        CommentV2Callback cb = new CommentV2Callback(a);
        a.getNetManager().enqueue(counter, req, cb, true);
    }
}
