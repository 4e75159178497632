/*
 * Click handler that makes the FAQ screen load its "banbanmu" category, passing the string
 * unchanged to loadCategory.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityFAQ;

public final class FaqBanbanmuClickListener implements View.OnClickListener {
    public final ActivityFAQ activity;

    public FaqBanbanmuClickListener(ActivityFAQ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.loadCategory("banbanmu");
    }
}
