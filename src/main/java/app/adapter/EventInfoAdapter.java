/*
 * Binds a list of EventItem records into RecyclerView rows showing the title, a date range, a new
 * marker read from preferences, and a status label. The status comes from comparing the event's
 * start and end with the current time. Row clicks are reported through the public listener field
 * together with the adapter position; with no listener set, clicks do nothing. The constructor
 * calls ImageLoader.obtain with the activity and loader manager, then swaps its own empty list for
 * the caller's list, which is the one shown.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

import app.auth.ViewInflater;
import app.model.EventItem;
import app.net.ImageLoader;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for event information list
 */
public final class EventInfoAdapter extends RecyclerView.Adapter {

    public List<EventItem> items;
    public OnItemClickListener listener;
    public final Context context;

    public EventInfoAdapter(FragmentActivity paramActivity1, LoaderManager paramLoaderManager,
                            ArrayList<EventItem> paramArrayList) {
        items = new ArrayList<EventItem>();
        context = paramActivity1;
        ImageLoader.obtain(paramActivity1, paramLoaderManager);
        // Holds the caller's list by reference, so the adapter reads and counts that same list
        // object.
        items = paramArrayList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt) {
        EventInfoViewHolder holder = (EventInfoViewHolder) paramViewHolder;
        EventItem item = items.get(paramInt);

        if (holder == null) {
            return;
        }

        String title = item.title;
        holder.titleView.setText(title);

        // The preference key is the fixed prefix plus the event id, so event 42 reads
        // bool_new_icon_event_prefix_42; true shows the marker, false hides it.
        boolean showNew = PrefsHelper.getBoolean(context, "bool_new_icon_event_prefix_" + item.eventId);
        if (showNew) {
            holder.newIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newIcon.setVisibility(View.GONE);
        }

        // Both bounds are reformatted with the yyyy-MM-dd pattern and joined as "start ~ end".
        String startDate = AppUtils.formatDateString(item.startDate, "yyyy-MM-dd");
        String endDate = AppUtils.formatDateString(item.endDate, "yyyy-MM-dd");
        String date = startDate + " ~ " + endDate;
        holder.dateView.setText(date);

        String curDate = AppUtils.getNowDateTime();
        String itemStartDate = item.startDate;
        String itemEndDate = item.endDate;
        // Only the sign of each difference matters: a negative start difference gives the ready
        // label, otherwise a positive end difference gives the ended label, and anything else
        // gives the in-progress label. The start check is made first and wins when both conditions
        // hold.
        long startDiff = AppUtils.getTimeDifference(1, itemStartDate, curDate);

        TextView statusView = holder.statusView;
        if (startDiff < 0) {
            statusView.setBackgroundResource(R.drawable.bg_shape_rectcorners_gray);
            statusView.setText(context.getResources().getString(R.string.eventlist_status_ready));
        } else if (AppUtils.getTimeDifference(1, itemEndDate, curDate) > 0) {
            statusView.setBackgroundResource(R.drawable.bg_shape_rectcorners_lightgray);
            statusView.setText(context.getResources().getString(R.string.eventlist_status_end));
        } else {
            statusView.setBackgroundResource(R.drawable.bg_shape_rectcorners_blue);
            statusView.setText(context.getResources().getString(R.string.eventlist_status_ing));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        View itemView = ViewInflater.inflate(paramViewGroup, R.layout.adapter_item_eventinfo, paramViewGroup, false);
        EventInfoViewHolder holder = new EventInfoViewHolder(itemView);
        return holder;
    }

    public final class EventInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View itemView;
        public final TextView titleView;
        public final ImageView newIcon;
        public final TextView dateView;
        public final TextView statusView;

        public EventInfoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.tview_item_eventinfo_title);
            this.newIcon = (ImageView) itemView.findViewById(R.id.iview_item_eventinfo_new);
            this.dateView = (TextView) itemView.findViewById(R.id.tview_item_eventinfo_date);
            this.statusView = (TextView) itemView.findViewById(R.id.tview_item_eventinfo_status);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View paramView) {
            // The position is read at click time, not captured at bind, so it follows later
            // inserts and removals. It can be RecyclerView.NO_POSITION while the row is being
            // removed.
            int pos = getAdapterPosition();
            if (paramView == this.itemView && listener != null) {
                listener.onItemClick(pos, paramView);
            }
        }
    }
}
