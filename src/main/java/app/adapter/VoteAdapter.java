/*
 * Lists VoteItem texts, each with a checkbox, and keeps single-choice state in the parallel
 * checked array indexed by adapter position. Binding can pre-select an item flagged Y while
 * nothing is checked yet. A click on a row or its checkbox marks that position alone and rebinds
 * every row. The checked array is sized from items at construction, so positions line up only
 * while both have the same length.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

import app.auth.ViewInflater;
import app.model.VoteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for vote item list
 */
public final class VoteAdapter extends RecyclerView.Adapter {

    public List<VoteItem> items;
    public boolean[] checked;

    public VoteAdapter() {
        this.items = new ArrayList<>();
        this.checked = new boolean[items.size()];
        new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Linear scan that returns true at the first checked position and false for an empty array.
     */
    private boolean hasChecked() {
        for (boolean c : this.checked) {
            if (c) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoteViewHolder holder2 = (VoteViewHolder) holder;

        if (holder2 == null) {
            return;
        }

        Object item;

        // An out-of-range position yields null, which fails the instanceof test and leaves the row
        // unbound.
        if (this.items.size() > position && position >= 0) {
            item = this.items.get(position);
        } else {
            item = null;
        }

        if (item instanceof VoteItem) {
            VoteItem item2;

            if (this.items.size() > position && position >= 0) {
                item2 = this.items.get(position);
            } else {
                item2 = null;
            }

            // A "Y" flag only ever sets the entry, and only while no entry is checked yet.
            if (item2.isItemVote.equals("Y") && !hasChecked()) {
                // With items flagged N, Y, Y and nothing checked, binding position 1 checks it;
                // position 2 then sees hasChecked true and stays unchecked.
                this.checked[position] = true;
            }

            holder2.checkBox.setVisibility(View.VISIBLE);
            // The checkbox is set from the array on every bind, overriding whatever state the
            // recycled view carried.
            holder2.checkBox.setChecked(this.checked[position]);
            holder2.textView.setText(item2.itemText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View view = ViewInflater.inflate(parent, R.layout.adapter_item_criticism_vote_item, parent, false);
        VoteViewHolder holder = new VoteViewHolder(view);
        return holder;
    }

    public final class VoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final CheckBox checkBox;
        public final TextView textView;

        public VoteViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.cbox_item_vote);
            this.textView = (TextView) itemView.findViewById(R.id.tview_item_vote_text);

            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();

            // NO_POSITION and positions past the array end are ignored. For a valid position the
            // loop sets exactly that index and clears the rest, so clicking 2 of 4 gives false,
            // false, true, false.
            if (pos >= 0 && checked.length > pos) {
                for (int i = 0; i < checked.length; i++) {
                    if (i == pos) {
                        checked[i] = true;
                    } else {
                        checked[i] = false;
                    }
                }

                // A full rebind is needed so that the previously checked row, which may be
                // elsewhere in the list, redraws as unchecked.
                notifyDataSetChanged();
            }
        }
    }
}
