/*
 * Hides the soft keyboard for a view in the comment screen when that view loses focus.
 */
package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

import com.belnovex.mobile.ActivityCommentV2;

/**
 * Hides the soft keyboard when the view loses focus.
 */
public final class FocusHideKeyboardListener implements View.OnFocusChangeListener {
    public FocusHideKeyboardListener(ActivityCommentV2 activity) { this.comment = activity; }
    public final ActivityCommentV2 comment;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ActivityCommentV2 c = comment;
        // Gaining focus does nothing, so tapping into the field never hides the keyboard.
        if (!hasFocus) {
            AppUtils.hideSoftKeyboard(c.activity, v);
        }
    }
}
