/*
 * Opens the event detail screen for the held event, passing its eventId under the event_id extra.
 * The screen is started from the list fragment and shown with the app's left-slide transition.
 */
package app.booklist2;

import android.content.Intent;

import app.model.EventItem;
import app.util.AppUtils;
import com.belnovex.mobile.view.eventDetail.ActivityEventDetail;

public final class EventDetailRunnable implements Runnable {
    public final EventItem event;
    public final BookListFragment3 fragment;

    public EventDetailRunnable(BookListFragment3 fragment, EventItem event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void run() {
        Intent intent = new Intent(fragment.getActivity(), ActivityEventDetail.class);
        intent.putExtra("event_id", event.eventId);
        fragment.startActivity(intent);
        AppUtils.overrideLeftSlideAnimation(fragment.getActivity());
    }
}
