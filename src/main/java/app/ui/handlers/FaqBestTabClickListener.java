/*
 * Tells the ActivityFAQ captured at construction to load the "best" category. The other FAQ tab
 * listeners differ only in the category key they pass to loadCategory.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityFAQ;

/** Selects the "best" FAQ category. */
public final class FaqBestTabClickListener implements View.OnClickListener {
    public final ActivityFAQ activity;

    public FaqBestTabClickListener(ActivityFAQ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ActivityFAQ activity = this.activity;
        int i = ActivityFAQ.initialPage;
        activity.loadCategory("best");
    }
}
