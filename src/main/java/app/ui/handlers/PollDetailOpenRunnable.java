/*
 * Runs after a poll list row click and opens ActivityBookPollDetail for the chosen PollInfo. The
 * book code comes from the list screen and the poll index comes from the clicked item, both taken
 * through the listener that posted this runnable.
 */
package app.ui.handlers;

import android.content.Intent;

import app.model.PollInfo;
import app.util.AppUtils;

import com.belnovex.mobile.ActivityBookPollDetail;
import com.belnovex.mobile.ActivityBookPollList;

/**
 * Runnable posted on the poll-click path: launches {@link ActivityBookPollDetail}
 * for the selected {@link PollInfo}.
 */
public final class PollDetailOpenRunnable implements Runnable {
    public final PollListItemClickListener listener;
    public final PollInfo poolItem;

    public PollDetailOpenRunnable(PollListItemClickListener listener, PollInfo poolItem) {
        this.listener = listener;
        this.poolItem = poolItem;
    }

    @Override
    public final void run() {
        PollListItemClickListener listener = this.listener;
        Intent intent = new Intent(listener.list.activity, ActivityBookPollDetail.class);
        ActivityBookPollList list = listener.list;
        intent.putExtra("book_code", list.bookCode);
        // pool_idx is the only extra that comes from the clicked item; book_code is the same for
        // every row of the list.
        intent.putExtra("pool_idx", this.poolItem.poolIdx);
        list.startActivity(intent);
        // The animation override runs right after startActivity, so it applies to this launch.
        AppUtils.overrideLeftSlideAnimation(list.activity);
    }
}
