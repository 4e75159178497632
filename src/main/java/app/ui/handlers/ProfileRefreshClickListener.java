/*
 * Click handler whose only action is to call dismissPopup on the recommendation popup it was
 * created for.
 */
package app.ui.handlers;

import android.view.View;

public final class ProfileRefreshClickListener implements android.view.View.OnClickListener {

    public final RecommendServicePopup profile;

    public ProfileRefreshClickListener(RecommendServicePopup profile) {
        this.profile = profile;
    }

    @Override
    public final void onClick(View view) {
        profile.dismissPopup();
    }
}
