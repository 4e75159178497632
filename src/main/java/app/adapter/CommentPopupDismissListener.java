package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import app.popup.CommentPopupManager;

/** Closes the comment option popup shown by CommentPopupManager. */
public final class CommentPopupDismissListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // The popup view must still have a parent, because a null parent fails on removeView.
        View commentPopupLayout = CommentPopupManager.getInstance().popupView;
        if (commentPopupLayout != null) {
            ViewGroup parentLayout = (ViewGroup) commentPopupLayout.getParent();
            parentLayout.removeView(commentPopupLayout);
        }
    }
}
