/*
 * Shows FaqInfo titles in RecyclerView rows and reports row clicks, with their adapter position,
 * through the optional listener field. The list passed to the constructor is held as is. Every
 * click on a row's root view also calls notifyDataSetChanged, so all visible rows are rebound
 * after the listener returns.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

import app.auth.ViewInflater;
import app.model.FaqInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Faq list
 */
public final class FaqAdapter extends RecyclerView.Adapter {

    public List<FaqInfo> items;
    public OnItemClickListener listener;

    public FaqAdapter(ArrayList<FaqInfo> paramArrayList) {
        items = paramArrayList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt) {
        FaqViewHolder holder = (FaqViewHolder) paramViewHolder;
        if (holder != null) {
            FaqInfo item;

            // A position outside the list yields a null item instead of an
            // IndexOutOfBoundsException from get.
            if (items.size() > paramInt && paramInt >= 0) {
                item = items.get(paramInt);
            } else {
                item = null;
            }

            String title = item.title;
            holder.titleView.setText(title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        View itemView = ViewInflater.inflate(paramViewGroup, R.layout.adapter_item_faq, paramViewGroup, false);
        FaqViewHolder holder = new FaqViewHolder(itemView);
        return holder;
    }

    public final class FaqViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View itemView;
        public final TextView titleView;

        public FaqViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.tview_item_faq_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View paramView) {
            int pos = getAdapterPosition();
            // Only the root view counts, and it is the only view this holder registers itself on.
            if (paramView == this.itemView) {
                if (listener != null) {
                    listener.onItemClick(pos, paramView);
                }
                // Runs even when no listener is attached, forcing every row to rebind.
                notifyDataSetChanged();
            }
        }
    }
}
