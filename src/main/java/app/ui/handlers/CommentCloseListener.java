/*
 * Closes the comment screen by finishing its activity when the attached view is clicked.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityCommentV2;

public final class CommentCloseListener implements View.OnClickListener {
    public final ActivityCommentV2 activity;

    public CommentCloseListener(final ActivityCommentV2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
