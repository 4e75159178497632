/*
 * Routes a poll detail row click to the screen's PollAdapter. The adapter's own current
 * selectedValue is passed back in along with the clicked position, so only the position comes from
 * the click.
 */
package app.ui.handlers;

import android.view.View;

import app.adapter.OnItemClickListener;
import app.adapter.PollAdapter;

import com.belnovex.mobile.ActivityBookPollDetail;

/** Forwards a poll item click to the PollAdapter. */
public final class PollDetailItemClickListener implements OnItemClickListener {
    public final ActivityBookPollDetail detail;

    public PollDetailItemClickListener(ActivityBookPollDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void onItemClick(int position, View view) {
        PollAdapter pollAdapter = this.detail.adapter;
        pollAdapter.selectItem(position, pollAdapter.selectedValue);
    }
}
