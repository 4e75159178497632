/*
 * Runnable for ActivityCriticismVote that checks the adapter's item count first, so an empty
 * itemList is never asked to scroll to position 0.
 */
package app.ui.handlers;

import com.belnovex.mobile.ActivityCriticismVote;

// ActivityCriticismVote 목록에 항목이 있으면 맨 위로 부드럽게 스크롤한다.
public final class ScrollToTopRunnable implements Runnable {

    public final ActivityCriticismVote activity;

    public ScrollToTopRunnable(ActivityCriticismVote activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityCriticismVote activityCriticismVote = this.activity;
        if (activityCriticismVote.itemList.getAdapter().getItemCount() > 0) {
            activityCriticismVote.itemList.smoothScrollToPosition(0);
        }
    }
}
