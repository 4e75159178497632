/*
 * Shows quiz answer choices in a RecyclerView as single-choice rows, each with a checkbox and
 * text. checked holds one selection flag per answer. Tapping a checkbox makes that answer the only
 * one checked and redraws all rows, and binding reads the flag to set both the checkbox and the
 * row background. Taps elsewhere on a row go to listener instead. A caller that replaces items
 * must also give checked a matching length, because binding indexes it by position.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.model.QuizItem;
import app.util.AppUtils;

import com.belnovex.mobile.R;

import java.util.ArrayList;
import java.util.List;

public final class QuizAdapter extends RecyclerView.Adapter
{
    public final Context context;
    public List<QuizItem> items;

    /**
     * One flag per answer; it starts empty, matching the empty list.
     */
    public boolean[] checked;
    public OnItemClickListener listener;

    public QuizAdapter(Context context)
    {
        this.context = context;
        items = new ArrayList<QuizItem>();
        checked = new boolean[items.size()];
        // (none)
        ArrayList<QuizItem> selectedItems = new ArrayList<QuizItem>();
    }



    /** View-holder class for showing quiz answers in the list on a recyclerview. */
    public final class QuizHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final View itemView;
        public final LinearLayout container;
        public final CheckBox checkBox;
        public final TextView textView;

        public QuizHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            container = (LinearLayout) itemView.findViewById(R.id.llayout_item_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbox_item_quiz_answer);
            textView = (TextView) itemView.findViewById(R.id.tview_item_quiz_text);

            // Set on-click-listeners to the items.
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view)
        {
            int position = getAdapterPosition();
            if (view == itemView)
            {
                // When clicked, run on-click callback.
                if (listener != null) listener.onItemClick(position, view);
            }
            else if (view == checkBox)
            {
                // Only the upper bound is checked. A NO_POSITION of -1 passes this test, and the
                // loop then clears every flag.
                if (checked.length > position)
                {
                    // With four answers and position 2, the flags become false, false, true,
                    // false.
                    for (int i=0; i<checked.length; i++)
                    {
                        if (i == position) checked[i] = true;
                        else checked[i] = false;
                    }
                    // A full redraw also updates the checkbox and background of the row that was
                    // checked before.
                    notifyDataSetChanged();
                }
            }
        }

    }   // end of QuizHolder



    /** Return the number of items to display. */
    @Override
    public final int getItemCount() { return items.size(); }



    /** Return a holder with an empty view. */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = ViewInflater.inflate(parent, R.layout.adapter_item_bookquiz, parent, false);
        return new QuizHolder(v);
    }



    /** Display data at the specified position. */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        QuizHolder viewHolder = (QuizHolder) holder;
        if (viewHolder != null)
        {
            // Only QuizItem elements at a valid position are bound; otherwise the row keeps its
            // earlier content.
            Object object = (items.size() > position && position >= 0) ? items.get(position) : null;
            if (object instanceof QuizItem)
            {
                QuizItem item = (items.size() > position && position >= 0) ? items.get(position) : null;
                // The checked row gets one underlined background drawable and every other row
                // another, set on each bind because holders are recycled.
                if (checked[position])
                {
                    viewHolder.container.setBackground(AppUtils.getDrawableCompat(context, R.drawable.bg_shape_under_line_f8f8f8_f0f0f0));
                }
                else
                {
                    viewHolder.container.setBackground(AppUtils.getDrawableCompat(context, R.drawable.bg_shape_under_line_ffffff_f0f0f0));
                }
                viewHolder.checkBox.setChecked(checked[position]);
                viewHolder.textView.setText(item.itemText);
            }
        }
    }



}
