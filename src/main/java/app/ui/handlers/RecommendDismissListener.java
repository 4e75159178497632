package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

/** Dismisses the "recommended" confirmation dialog shown by CriticismRecommendCallback. */
public final class RecommendDismissListener implements View.OnClickListener {
    /**
     * Expects the PopupDialog as the view tag. Any other tag throws on the cast.
     */
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
