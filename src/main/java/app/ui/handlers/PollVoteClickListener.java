/*
 * Click handler that switches the poll detail screen to its vote tab by passing the
 * "pool_tab_vote" key to selectTab.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityBookPollDetail;

public final class PollVoteClickListener implements android.view.View.OnClickListener {

    public final ActivityBookPollDetail detail;

    public PollVoteClickListener(ActivityBookPollDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        int i = detail.INITIAL_STATE;
        detail.selectTab("pool_tab_vote");
    }
}
