/*
 * Lists polls in a RecyclerView. Each row shows the poll title, a date range when both ends are
 * present, and a status badge marking the poll as ended or ongoing. The constructor keeps the
 * given list. onCreateViewHolder inflates a PollInfoHolder and onBindViewHolder fills it. Any tap
 * on a row is forwarded to listener with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.model.PollInfo;
import app.util.AppUtils;

import com.belnovex.mobile.R;

import java.util.ArrayList;
import java.util.List;

public final class PollInfoAdapter extends RecyclerView.Adapter
{
    public final Context context;
    public List<PollInfo> items;
    public OnItemClickListener listener;



    /**
     * A raw ArrayList stored directly; binding reads its elements as PollInfo.
     */
    public PollInfoAdapter(Context context, ArrayList items)
    {
        this.context = context;
        ArrayList<PollInfo> selectedItems = new ArrayList<PollInfo>();
        this.items = items;
    }



    /** View-holder class for showing poll info in the list on a recyclerview. */
    public final class PollInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final TextView titleView;
        public final ImageView newIcon;
        public final TextView dateView;
        public final TextView statusView;

        public PollInfoHolder(View itemView)
        {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tview_item_pollinfo_title);
            newIcon = (ImageView) itemView.findViewById(R.id.iview_item_pollinfo_new);
            dateView = (TextView) itemView.findViewById(R.id.tview_item_pollinfo_date);
            statusView = (TextView) itemView.findViewById(R.id.tview_item_pollinfo_status);

            // Set on-click-listeners to the items.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view)
        {
            // Only the row view has this listener, so no view check is needed. The position may be
            // NO_POSITION (-1).
            int position = getAdapterPosition();
            // When clicked, run on-click callback.
            if (listener != null) listener.onItemClick(position, view);
        }

    }   // end of PollInfoHolder



    /** Return the number of items to display. */
    @Override
    public final int getItemCount() { return items.size(); }



    /** Return a holder with an empty view. */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = ViewInflater.inflate(parent, R.layout.adapter_item_bookpollinfo, parent, false);
        return new PollInfoHolder(v);
    }



    /** Display data at the specified position. */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        PollInfoHolder viewHolder = (PollInfoHolder) holder;
        if (viewHolder != null)
        {
            PollInfo item = (items.size() > position && position >= 0) ? items.get(position) : null;

            // Display text data and show/hide views.
            viewHolder.titleView.setText(item.title);
            // The new-icon is hidden on every row.
            viewHolder.newIcon.setVisibility(View.GONE);

            // Hidden first so a recycled row shows no date unless this item has both dates with
            // text.
            viewHolder.dateView.setVisibility(View.GONE);
            if (item.startDate != null &&  item.endDate != null)
            {
                if (AppUtils.hasText(item.startDate) && AppUtils.hasText(item.endDate))
                {
                    // Both ends are parsed as yyyy-MM-dd HH:mm:ss and keep only the date part,
                    // joined as "start ~ end".
                    String string = AppUtils.reformatDate(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    string += " ~ ";
                    string += AppUtils.reformatDate(item.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    viewHolder.dateView.setText(string);
                    viewHolder.dateView.setVisibility(View.VISIBLE);
                }
            }

            // A status of "y" marks the poll as ended and gets the light-gray badge with
            // polllist_status_end. Any other value gets the blue badge with polllist_status_ing,
            // and a null status throws.
            boolean ended = item.status.equals("y");
            if (ended)
            {
                viewHolder.statusView.setBackgroundResource(R.drawable.bg_shape_rectcorners_lightgray);
                viewHolder.statusView.setText(context.getResources().getString(R.string.polllist_status_end));
            }
            else
            {
                viewHolder.statusView.setBackgroundResource(R.drawable.bg_shape_rectcorners_blue);
                viewHolder.statusView.setText(context.getResources().getString(R.string.polllist_status_ing));
            }
        }
    }



}
