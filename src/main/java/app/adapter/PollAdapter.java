/*
 * Shows the options of a poll in a RecyclerView, chosen by tabType as either a voting list with
 * checkboxes or a result list with counts, percentages and bars. setItems replaces the options,
 * seeds checked from each option's selected flag, and sums the vote counts into totalVotes, which
 * result rows divide by. Checkbox taps go through the holder to selectItem, which applies single
 * or multiple choice according to selectedValue; row taps go to listener. In the complex
 * displayType, tapping an option image opens a full-screen PopupWindow built once in the
 * constructor and shared by all rows.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.net.ImageLoader;
import app.model.PollItem;
import app.util.AppUtils;
import app.util.GlideUtils;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUImageViewFitWidth;

import java.util.ArrayList;
import java.util.List;

public final class PollAdapter extends RecyclerView.Adapter
{
    public final Context context;
    public List<PollItem> items;

    /**
     * Selection flags, one per item. setItems reallocates this array, so replacing the list resets
     * every selection to the items' own selected values.
     */
    public boolean[] checked;

    /**
     * The sum of voteCount over the current items; a total of zero makes every row show 0%.
     */
    public int totalVotes = 0;
    /**
     * "pool_tab_vote" shows selectable checkboxes; any other value shows vote results.
     */
    public String tabType = "pool_tab_vote";
    /**
     * "complex" shows option images centered; any other value shows numbered text rows.
     */
    public String displayType = "";
    /**
     * Passed to selectItem as its multiple-choice flag: "Y" allows several checks, while the
     * default empty value allows one.
     */
    public String selectedValue = "";

    public OnItemClickListener listener;

    /**
     * Built once here and reused for every image tap in any row.
     */
    public PopupWindow popupWindow;
    public View popupView;



    public PollAdapter(Context context, LoaderManager loaderManager)
    {
        this.context = context;
        ImageLoader.obtain(context, loaderManager);

        items = new ArrayList<PollItem>();
        checked = new boolean[items.size()];
        totalVotes = 0;
        ArrayList<PollItem> selectedItems = new ArrayList<PollItem>();

        LayoutInflater inflater = LayoutInflater.from(context);
        popupView = inflater.inflate(R.layout.popupwindow_poll_item_image, null, false);
        // A tap anywhere on the popup's root layout is handled by a PopupDismissListener, which is
        // given this adapter.
        popupView.findViewById(R.id.llayout_popupwindow_poll_image).setOnClickListener(new PopupDismissListener(this));

        // Matches the parent size and is focusable, so while shown it takes touch and key input
        // from the list underneath.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // -1 selects the platform's default PopupWindow animation.
        popupWindow.setAnimationStyle(-1);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }



    /**
     * An index out of range is ignored, including -1 from NO_POSITION. Any value of multiYN other
     * than "Y" means single choice.
     */
    public final void selectItem(int selectedIdx, String multiYN)
    {
        if (selectedIdx >= 0 && checked.length > selectedIdx)
        {
            if (!multiYN.equals("Y"))
            {
                // Single choice: with three options and index 1, the flags become false, true,
                // false. All rows are then redrawn so the earlier check disappears.
                for (int i=0; i<checked.length; i++)
                {
                    if (i == selectedIdx) checked[i] = true;
                    else checked[i] = false;
                }
                notifyDataSetChanged();
            }
            else
            {
                // Multiple choice flips only this flag without a redraw, because the tapped
                // checkbox already shows its new state.
                checked[selectedIdx] = !checked[selectedIdx];
            }
        }
    }



    /**
     * Set and display all items in the input array, and sum up their vote counts.
     *
     * @param items an array of items
     * */
    public final void setItems(ArrayList items)
    {
        // Stored by reference. checked is reallocated to the new size on every call, keeping both
        // the same length, which binding relies on.
        this.items = items;
        checked = new boolean[items.size()];
        // With an empty list the summing loop is skipped, and totalVotes keeps its earlier sum.
        if (items.size() > 0)
        {
            totalVotes = 0;
            for (int i=0; i<items.size(); i++)
            {
                // The list is raw, so elements that aren't PollItem are skipped here and in
                // binding, and their flag stays false.
                if (items.get(i) instanceof PollItem)
                {
                    checked[i] = ((PollItem) items.get(i)).selected.equals("Y");
                    // voteCount must be a decimal integer string, or parseInt throws. Counts "3",
                    // "5" and "4" give a totalVotes of 12.
                    totalVotes += Integer.parseInt(((PollItem) items.get(i)).voteCount);
                }
            }
        }
        ArrayList<PollItem> selectedItems = new ArrayList<PollItem>();
        notifyDataSetChanged();
    }



    /** View-holder class for showing poll items in the list on a recyclerview. */
    public final class PollItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final View itemView;
        public final FrameLayout startLayout;
        public final TextView indexView;
        public final CUImageViewFitWidth imageView;
        public final TextView textView;
        public final LinearLayout resultLayout;
        public final TextView countView;
        public final TextView percentView;
        public final ProgressBar progressBar;
        public final CheckBox checkBox;


        public PollItemHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            startLayout = (FrameLayout) itemView.findViewById(R.id.flayout_item_poll_start);
            indexView = (TextView) itemView.findViewById(R.id.tview_item_poll_idx);
            imageView = itemView.findViewById(R.id.iview_item_poll_image);
            textView = (TextView) itemView.findViewById(R.id.tview_item_poll_text);
            resultLayout = (LinearLayout) itemView.findViewById(R.id.llayout_item_poll_vote_result);
            countView = (TextView) itemView.findViewById(R.id.tview_item_poll_vote_count);
            percentView = (TextView) itemView.findViewById(R.id.tview_item_poll_vote_percent);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbar_item_poll_vote_percent);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbox_item_poll_vote);

            // Set on-click-listeners to the items.
            itemView.setOnClickListener(this);
            // Both the row and its checkbox report to the same onClick, which tells them apart by
            // the view passed in.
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
                // When clicked, select item.
                selectItem(position, selectedValue);
            }
        }

    }   // end of PollItemHolder



    /** Return the number of items to display. */
    @Override
    public final int getItemCount() { return items.size(); }



    /** Return a holder with an empty view. */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = ViewInflater.inflate(parent, R.layout.adapter_item_bookpollitem, parent, false);
        return new PollItemHolder(v);
    }



    /** Display data at the specified position. */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        PollItemHolder viewHolder = (PollItemHolder) holder;
        if (viewHolder != null)
        {
            // Only PollItem elements at a valid position are bound; otherwise the row keeps its
            // earlier content.
            Object object = (items.size() > position && position >= 0) ? items.get(position) : null;
            if (object instanceof PollItem)
            {
                PollItem item = (items.size() > position && position >= 0) ? items.get(position) : null;

                boolean typeComplex = displayType.equals("complex");

                // Display text data and show/hide views.
                LinearLayout.LayoutParams params;
                if (typeComplex)
                {
                    // If the complex type, hide the index and show the image view.
                    viewHolder.indexView.setVisibility(View.GONE);
                    // With an image URL, Glide loads it fit-centered, and a tap opens the popup
                    // with the URL and scale type passed in a Bundle. Without one, the image and
                    // its tap listener are cleared so a recycled row keeps no earlier option's
                    // image or action.
                    if (AppUtils.hasText(item.imageUrl))
                    {
                        viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.imageUrl);
                        bundle.putSerializable("scaleType", ImageView.ScaleType.FIT_CENTER);
                        GlideUtils.getGlideRequests(context)
                                .load(item.imageUrl).fitCenter()
                                .into(viewHolder.imageView);
                        viewHolder.imageView.setVisibility(View.VISIBLE);
                        viewHolder.imageView.setOnClickListener(new PopupImageShowListener(this, bundle));
                    }
                    else
                    {
                        viewHolder.imageView.setVisibility(View.GONE);
                        viewHolder.imageView.setOnClickListener(null);
                    }
                    // Complex mode centers the start column, while simple mode pins it top-left.
                    // Both branches set new params because holders are recycled across rows.
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    viewHolder.startLayout.setLayoutParams(params);
                }
                else
                {
                    // If the simple type, show only index value.
                    viewHolder.imageView.setVisibility(View.GONE);
                    // An itemNo of 3 shows "3.".
                    viewHolder.indexView.setText(Integer.toString(item.itemNo) + ".");
                    viewHolder.indexView.setVisibility(View.VISIBLE);
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    viewHolder.startLayout.setLayoutParams(params);
                }
                viewHolder.textView.setText(item.itemText);

                if (tabType.equals("pool_tab_vote"))
                {
                    // If the voting tab type, show checkbox, and hide the result layout.
                    viewHolder.resultLayout.setVisibility(View.GONE);
                    // The flag is seeded from item.selected in setItems; binding only reads it.
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    // Reads the flag from checked, which setItems seeds and selectItem updates, so
                    // a recycled row shows this option's own state.
                    viewHolder.checkBox.setChecked(checked[position]);
                }
                else
                {
                    // If the result type, show voting result.
                    viewHolder.resultLayout.setVisibility(View.VISIBLE);
                    // The formatted count is followed by the suffix 명.
                    String str = AppUtils.formatNumberString(item.voteCount) + "명";
                    viewHolder.countView.setText(str);
                    // Computes the option's share of totalVotes as a percentage. A voteCount of
                    // "3" with totalVotes 12 gives 25.0, shown as "(25.0%)", and a zero total
                    // shows 0 instead of dividing.
                    float percentValue = totalVotes > 0 ? (float) ((Float.parseFloat(item.voteCount) / totalVotes) * 100.0 ) : 0f;
                    str = "(" + String.format("%.1f", percentValue) + "%)";
                    viewHolder.percentView.setText(str);
                    // Scaled by ten so one decimal survives as an int: 25.0 sets progress 250, and
                    // 12.34 sets 123.
                    int intPercentValue = Math.round(percentValue * 10f);
                    viewHolder.progressBar.setProgress(intPercentValue);

                    // In the result view type, the items are not selectable, but only show checked items.
                    if (item.selected.equals("Y"))
                    {
                        viewHolder.checkBox.setVisibility(View.VISIBLE);
                        viewHolder.checkBox.setChecked(true);
                        viewHolder.checkBox.setFocusable(false);
                        viewHolder.checkBox.setClickable(false);
                    }
                    else
                    {
                        viewHolder.checkBox.setVisibility(View.GONE);
                    }
                }
            }
        }
    }



}
