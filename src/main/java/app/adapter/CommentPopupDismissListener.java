package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import app.popup.CommentPopupManager;

/** Closes the comment option popup shown by CommentPopupManager. */
public final class CommentPopupDismissListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // A popup view that was already removed has no parent and is left as it is.
        View commentPopupLayout = CommentPopupManager.getInstance().popupView;
        if (commentPopupLayout != null && commentPopupLayout.getParent() != null) {
            ViewGroup parentLayout = (ViewGroup) commentPopupLayout.getParent();
            parentLayout.removeView(commentPopupLayout);
        }
    }
}
