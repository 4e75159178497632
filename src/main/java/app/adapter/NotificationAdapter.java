/*
 * Binds Notification2 records to RecyclerView rows. Each row shows the sender name with its id, an
 * unread marker, a one-line preview of the contents and the creation time. The constructor keeps
 * the given list as is. onCreateViewHolder inflates a NotificationHolder, and onBindViewHolder
 * fills it from the item at that position. A row tap is forwarded through the holder to listener
 * with the adapter position, and unlike the notice list, a tap does not redraw the rows.
 */
package app.adapter;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.model.Notification2;
import app.util.AppUtils;

import com.belnovex.mobile.R;

import java.util.ArrayList;
import java.util.List;

public final class NotificationAdapter extends RecyclerView.Adapter
{
    public OnItemClickListener listener;
    public List<Notification2> items;

    /**
     * The list is a raw ArrayList, and binding reads its elements as Notification2, so an element
     * of another type fails with a ClassCastException there.
     */
    public NotificationAdapter(ArrayList items)
    {
        this.items = items;
    }



    /** View-holder class for showing notifications in the list on a recyclerview. */
    public final class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final View itemView;
        public final TextView senderView;
        public final ImageView newIcon;
        public final TextView contentsView;
        public final TextView createdView;


        public NotificationHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            senderView = (TextView) itemView.findViewById(R.id.tview_item_notification_sender);
            newIcon = (ImageView) itemView.findViewById(R.id.tview_item_notification_new);
            contentsView = (TextView) itemView.findViewById(R.id.tview_item_notification_contents);
            createdView = (TextView) itemView.findViewById(R.id.tview_item_notification_created);

            // Set on-click-listeners to the items.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view)
        {
            // May be NO_POSITION (-1) while layout is pending, and it is passed on unchecked.
            int position = getAdapterPosition();
            if (view == itemView)
            {
                // When clicked, run on-click callback.
                if (listener != null) listener.onItemClick(position, view);
            }
        }

    }   // end of NotificationHolder



    /** Return the number of items to display. */
    @Override
    public final int getItemCount() { return items.size(); }



    /** Return a holder with an empty view. */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = ViewInflater.inflate(parent, R.layout.adapter_item_notificationinfo, parent, false);
        return new NotificationHolder(v);
    }



    /** Display data at the specified position. */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        NotificationHolder viewHolder = (NotificationHolder) holder;
        Notification2 item = (items.size() > position && position >= 0) ? items.get(position) : null;
        if (viewHolder != null && item != null)
        {
            // Display text data.
            String string = new StringBuilder().append(item.senderName).append(" (").append(item.senderId).append(")").toString();
            // Sender text has the form "name (id)", so a sender name A with id 7 shows as "A (7)".
            viewHolder.senderView.setText(string);

            // A readFlag of "n" shows the unread marker and any other value hides it; a null flag
            // throws here.
            if (item.readFlag.equals("n"))
            {
                viewHolder.newIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.newIcon.setVisibility(View.GONE);
            }

            // After trimming, a CR or LF followed by LF becomes one space, and then every
            // remaining CR or LF becomes a space. So "a\r\nb" turns into "a b" rather than "a  b",
            // and the preview stays on one line.
            string = item.contents.trim().replaceAll("[\n\r][\n\n]", " ").replaceAll("[\n\r]", " ");
            // Only an htmlFlag of exactly "y" renders the contents as HTML; any other value shows
            // the raw text.
            if (item.htmlFlag.equals("y"))
            {
                // FROM_HTML_MODE_LEGACY exists from API 24, so older devices use the one-argument
                // form. Both render the markup to plain text, which is then trimmed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    string = Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY).toString().trim();
                }
                else
                {
                    string = Html.fromHtml(string).toString().trim();
                }
            }
            viewHolder.contentsView.setText(string);

            // The creation time is shown to the minute, unlike the date-only notice list.
            string = AppUtils.formatDateString(item.createdAt, "yyyy.MM.dd HH:mm");
            viewHolder.createdView.setText(string);
        }
    }



}
