/*
 * Hides the soft keyboard when the watched view loses focus, passing that view to the helper;
 * gaining focus does nothing here.
 */
package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;
import com.belnovex.mobile.ActivityComment;

public final class CommentFocusListener implements android.view.View.OnFocusChangeListener {

    public final ActivityComment activity;

    public CommentFocusListener(ActivityComment activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideSoftKeyboard(activity.activity, view);
        }
    }
}
