/*
 * Click handler that makes the FAQ screen load its "mobile" category, passing the string unchanged
 * to loadCategory.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityFAQ;

public final class FaqMobileClickListener implements View.OnClickListener {
    public final ActivityFAQ activity;

    public FaqMobileClickListener(ActivityFAQ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.loadCategory("mobile");
    }
}
