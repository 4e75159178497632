/*
 * Item-click handler for the other-books list: it scrolls smoothly to the clicked position, skips
 * the scroll for position -1, and always asks the adapter to redraw.
 */
package app.ui.handlers;

import android.view.View;

import app.adapter.OnItemClickListener;
import com.belnovex.mobile.ActivityBookOther;

public final class BookOtherPositionListener implements OnItemClickListener {

    public final ActivityBookOther activity;

    public BookOtherPositionListener(ActivityBookOther activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position, View view) {
        if (position != -1) {
            activity.recyclerView.smoothScrollToPosition(position);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
