/*
 * Click handler that does nothing but call confirmLeave on the owning profile management screen.
 */
package app.ui.handlers;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {

    public final ProfileManagementActivity owner;

    public ForwardClickListener(ProfileManagementActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.confirmLeave();
    }
}
