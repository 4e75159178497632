/*
 * Switches the poll detail screen to its result tab by passing the "pool_tab_result" key to
 * selectTab on the activity captured at construction.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityBookPollDetail;

public final class BookPollDetailPoolTabClickListener implements View.OnClickListener {
    public final ActivityBookPollDetail activity;

    public BookPollDetailPoolTabClickListener(ActivityBookPollDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = ActivityBookPollDetail.INITIAL_STATE;
        this.activity.selectTab("pool_tab_result");
    }
}
