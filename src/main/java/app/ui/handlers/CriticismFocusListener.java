/*
 * Hides the soft keyboard for a view as soon as it loses focus; gaining focus does nothing.
 */
package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

import com.belnovex.mobile.ActivityCriticismDetail;

public final class CriticismFocusListener implements View.OnFocusChangeListener {
    
    public final ActivityCriticismDetail activity;

    public CriticismFocusListener(final ActivityCriticismDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        if(!hasFocus) {
            // Uses the detail screen's activity field as the context for hiding the keyboard.
            AppUtils.hideSoftKeyboard(this.activity.activity, view);
        }
    }
}
