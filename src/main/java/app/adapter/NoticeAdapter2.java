/*
 * Binds a list of notice items to RecyclerView rows. Each row shows a title, a date formatted as
 * yyyy.MM.dd, and a new-icon whose visibility comes from a boolean preference kept for each
 * notice. The caller passes the list to the constructor and may set listener afterwards.
 * onCreateViewHolder inflates a NoticeHolder and onBindViewHolder fills it. A row tap goes through
 * the holder to listener and then redraws every row.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.model.NoticeItem;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.belnovex.mobile.R;

import java.util.ArrayList;
import java.util.List;

public final class NoticeAdapter2 extends RecyclerView.Adapter
{
    /**
     * Used during binding to read each notice's preference flag.
     */
    public final Context context;
    /**
     * Stored by reference from the constructor, so later changes to the caller's list show only
     * after a notify call on this adapter.
     */
    public List<NoticeItem> items;
    public OnItemClickListener listener;

    public NoticeAdapter2(Context context, ArrayList<NoticeItem> items)
    {
        this.context = context;
        this.items = items;
    }



    /** View-holder class for showing notices in the list on a recyclerview. */
    public final class NoticeHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final View itemView;
        public final TextView titleView;
        public final ImageView newIcon;
        public final TextView dateView;


        public NoticeHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tview_item_notice_title);
            newIcon = (ImageView) itemView.findViewById(R.id.iview_item_notice_new);
            dateView = (TextView) itemView.findViewById(R.id.tview_item_notice_date);

            // Set on-click-listeners to the items.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view)
        {
            // getAdapterPosition can return NO_POSITION (-1) while layout is pending, and that
            // value reaches the callback unchecked.
            int position = getAdapterPosition();
            if (view == itemView)
            {
                // When clicked, run on-click callback and refresh the list.
                if (listener != null) listener.onItemClick(position, view);
                // Rebinds every row so each new-icon rereads its preference and shows any flag the
                // callback changed.
                notifyDataSetChanged();
            }
        }

    }   // end of NoticeHolder



    /** Return the number of items to display. */
    @Override
    public final int getItemCount() { return items.size(); }



    /** Return a holder with an empty view. */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = ViewInflater.inflate(parent, R.layout.adapter_item_notice, parent, false);
        return new NoticeHolder(v);
    }



    /** Display data at the specified position. */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        NoticeHolder viewHolder = (NoticeHolder) holder;
        // An out-of-range position yields null, and the row then keeps whatever it showed before.
        NoticeItem item = ((items.size() > position && position >= 0) ? items.get(position) : null);
        if (viewHolder != null && item != null)
        {
            // Display text data.
            viewHolder.titleView.setText(item.title);

            // Check-and-apply new-icon's visibility.
            String noticeTag = "bool_new_icon_notice_prefix_";
            // For an item id of 42 the key becomes bool_new_icon_notice_prefix_42, so each notice
            // keeps its own flag.
            noticeTag += item.id;
            boolean newIconToShow = PrefsHelper.getBoolean(context, noticeTag);
            if (newIconToShow)
            {
                viewHolder.newIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.newIcon.setVisibility(View.GONE);
            }

            // Only the date part is shown, with dots as separators.
            String dateStr = AppUtils.formatDateString(item.date, "yyyy.MM.dd");
            viewHolder.dateView.setText(dateStr);
        }
    }



}
