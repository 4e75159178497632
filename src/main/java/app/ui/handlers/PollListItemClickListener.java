/*
 * Maps a row position on ActivityBookPollList to its PollInfo. When one is found, it posts a
 * PollDetailOpenRunnable to open the detail screen.
 */
package app.ui.handlers;

import android.view.View;

import app.adapter.OnItemClickListener;
import app.adapter.PollInfoAdapter;
import app.model.PollInfo;

import com.belnovex.mobile.ActivityBookPollList;

/** Opens the poll-detail page for the clicked item. */
public final class PollListItemClickListener implements OnItemClickListener {
    public final ActivityBookPollList list;

    public PollListItemClickListener(ActivityBookPollList list) {
        this.list = list;
    }

    @Override
    public final void onItemClick(int position, View view) {
        ActivityBookPollList list = this.list;
        PollInfoAdapter pollInfoAdapter = list.adapter;
        PollInfo poolItem = null;
        // A position outside 0 to size minus 1 leaves poolItem null, and the click is ignored; for
        // example, position 5 with 5 items.
        if (pollInfoAdapter.items.size() > position && position >= 0) {
            poolItem = pollInfoAdapter.items.get(position);
        }
        if (poolItem == null) {
            return;
        }
        // The launch is posted to pollList's message queue rather than run inline, so it happens
        // after the current click dispatch.
        list.pollList.post(new PollDetailOpenRunnable(this, poolItem));
    }
}
