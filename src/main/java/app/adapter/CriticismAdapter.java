/*
 * Shows a list of BoardPost critiques, one row per post with a book cover, title, counts, date,
 * member, category, subject, writer, two icon strips and a block overlay. onCreateViewHolder
 * inflates a row and the holder finds its views once; onBindViewHolder fills them from the post at
 * that position, with covers loading through one ImageLoader shared by all rows. Taps on a row go
 * to the listener set from outside, while a tap on the block overlay opens an unblock dialog whose
 * callback, a MarkReadRunnable, calls markAsRead to clear the flag on all of that member's posts
 * and redraw the list. CriticismDiffCallback lets callers compute updates between two post lists
 * by bookCode.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUBookCover;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.auth.ViewInflater;
import app.block.BlockDialogs;
import app.model.BoardPost;
import app.net.ImageLoader;
import app.util.AppUtils;
import app.auth.LoginEnumMapper;

public final class CriticismAdapter extends RecyclerView.Adapter {
    /**
     * The list passed in is stored by reference, so getItemCount and onBindViewHolder read the
     * caller's list, including changes the caller makes to it and then notifies.
     */
    public CriticismAdapter(Context context, LoaderManager loaderManager, ArrayList<BoardPost> items) {
        this.context = context;
        this.netManager = ImageLoader.obtain(this.context, loaderManager);
        this.items = items;
    }

    public final Context context;
    /**
     * Set from outside; while it is null, taps on a row do nothing.
     */
    public OnItemClickListener listener;
    public final ImageLoader netManager;
    public final ArrayList<BoardPost> items;

    /**
     * Returns null instead of throwing for any position outside 0 to size-1, which covers the
     * NO_POSITION value (-1) a holder reports while its row is removed; for example, with three
     * posts, positions 3 and -1 both give null.
     */
    public final BoardPost getItem(int position) {
        return this.items.size() > position && position >= 0 ? this.items.get(position) : null;
    }

    /**
     * Sets isBlockedBoard to "N" on every post whose memberId equals the given id, so each of that
     * member's rows loses its overlay on the next bind; a full refresh is used because matching
     * posts can sit at any positions. Each post's memberId must be non-null, since equals is
     * called on it.
     */
    @SuppressLint("NotifyDataSetChanged")public final void markAsRead(String memberId) {
        for (BoardPost n : items) {
            if (n.memberId.equals(memberId)) {
                n.isBlockedBoard = "N";
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CriticismViewHolder vh = (CriticismViewHolder)holder;
        BoardPost item = this.items.get(position);
        if (vh != null && item != null) {
            String redate;
            // The shared ImageLoader is handed to the cover before each load, so a recycled holder
            // uses it too.
            vh.bookCover.setNetManager(this.netManager);
            vh.bookCover.loadCover(item.bookImg, false);
            String str = item.title;
            vh.titleView.setText(str);
            // The string resource holds a "$1" placeholder that is replaced with the formatted
            // recommendation count.
            str = context.getResources().getString(R.string.item_criticism_rate_recom).replace("$1", AppUtils.formatNumberString(item.cntRecom));
            vh.recomRateView.setText(str);
            // Only the first 11 characters of redate are shown, and redate must not be null; a
            // value of 11 characters or fewer leaves the date blank, while for example a
            // 19-character value shows characters 0 through 10.
            if (item.redate.length() > 11) {
                redate = item.redate.substring(0, 11);
            } else {
                redate = "";
            }
            // Each setTextAndGetString call receives the view and text of one field plus the
            // resource id for the next, and its result has "$1" replaced with a count; this order
            // fills the cnt_recom template with cntComment for recomCountView and the cnt_read
            // template with cntRead for readCountView.
            str = LoginEnumMapper.setTextAndGetString(vh.dateView, redate, context, R.string.item_criticism_cnt_recom);
            str = str.replace("$1", AppUtils.formatNumberString(item.cntComment));
            str = LoginEnumMapper.setTextAndGetString(vh.recomCountView, str, context, R.string.item_criticism_cnt_read);
            str = str.replace("$1", AppUtils.formatNumberString(item.cntRead));
            vh.readCountView.setText(str);
            str = item.memberName;
            // Same chaining: memberNameView gets the member name, and the returned category
            // template is filled with categoryKoName for categoryView.
            str = LoginEnumMapper.setTextAndGetString(vh.memberNameView, str, context, R.string.criticism_category_ko_name);
            str = str.replace("$1", item.categoryKoName);
            vh.categoryView.setText(str);
            str = item.subject;
            vh.subjectView.setText(str);
            str = item.writerName;
            vh.writerView.setText(str);
            // Each icon strip is shown only for a non-null, non-empty URL array and hidden
            // otherwise, which also hides a strip left over from the post this recycled holder
            // showed before.
            if (item.criticismIconUrls != null && item.criticismIconUrls.length > 0) {
                AppUtils.loadImageListIntoLayout(context, vh.iconLayout, item.criticismIconUrls);
                vh.iconLayout.setVisibility(View.VISIBLE);
            } else {
                vh.iconLayout.setVisibility(View.GONE);
            }

            if (item.iconUrls != null && item.iconUrls.length > 0) {
                AppUtils.loadImageListIntoLayout(context, vh.itemIconLayout, item.iconUrls);
                vh.itemIconLayout.setVisibility(View.VISIBLE);
            } else {
                vh.itemIconLayout.setVisibility(View.GONE);
            }

            // The overlay shows only for the exact value "Y"; null, "N" or anything else hides it,
            // which is how markAsRead's "N" removes it.
            if (item.isBlockedBoard != null && item.isBlockedBoard.equals("Y")) {
                vh.blockView.setVisibility(View.VISIBLE);
            } else {
                vh.blockView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.adapter_item_criticism, parent, false);
        return new CriticismViewHolder(view);
    }

    /**
     * Inner class, so its click handlers read the adapter's listener, context and items directly.
     */
    public final class CriticismViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        // Outer adapter, read by MarkReadRunnable
        final CriticismAdapter adapter = CriticismAdapter.this;
        public final CUBookCover bookCover;
        public final TextView recomRateView;
        public final TextView dateView;
        public final TextView recomCountView;
        public final TextView readCountView;
        public final TextView memberNameView;
        public final TextView categoryView;
        public final TextView subjectView;
        public final TextView writerView;
        public final TextView titleView;
        public final View root;
        public final LinearLayout iconLayout;
        public final LinearLayout itemIconLayout;
        public final View blockView;

        public CriticismViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            itemView.findViewById(R.id.llayout_root_container);
            this.iconLayout = itemView.findViewById(R.id.llayout_item_criticism_icon);
            this.titleView = itemView.findViewById(R.id.tview_item_criticism_title);
            this.recomRateView = itemView.findViewById(R.id.tview_item_criticism_rate_recom);
            this.dateView = itemView.findViewById(R.id.tview_item_criticism_redate);
            this.recomCountView = itemView.findViewById(R.id.tview_item_criticism_cnt_recom);
            this.readCountView = itemView.findViewById(R.id.tview_item_criticism_cnt_read);
            this.memberNameView = itemView.findViewById(R.id.tview_item_criticism_member_name);
            this.categoryView = itemView.findViewById(R.id.tview_item_criticism_category_ko_name);
            this.subjectView = itemView.findViewById(R.id.tview_item_criticism_subject);
            this.writerView = itemView.findViewById(R.id.tview_item_criticism_writer_name);
            this.itemIconLayout = itemView.findViewById(R.id.llayout_item_icon);
            this.blockView = itemView.findViewById(R.id.view_criticism_block);
            this.bookCover = itemView.findViewById(R.id.cuBookCover);
            // Only the block overlay and the row root get listeners, so onClick tells them apart
            // by identity.
            this.blockView.setOnClickListener(this);
            this.root.setOnClickListener(this);
            this.root.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION (-1) while the row is being removed; the root branch
            // passes it to the listener unchanged, while the block branch relies on getItem
            // returning null for it.
            int position = this.getAdapterPosition();
            if (v == this.root) {
                if (listener != null) {
                    listener.onItemClick(position, v);
                }
            } else if (v == this.blockView && getItem(position) != null) {
                // The runnable keeps this holder and the position from tap time, and calls
                // markAsRead for that post's member when the dialog runs it.
                BlockDialogs.showUnblockMemberDialog(context, getItem(position).memberId, getItem(position).memberName, new app.adapter.MarkReadRunnable(this, position), false);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            int position = this.getAdapterPosition();
            if (v == this.root) {
            }

            // Returning true marks each long press on the row as handled.
            return true;
        }
    }

    /**
     * Lets DiffUtil compare two post lists, matching posts solely by bookCode through
     * Objects.equals, so two null codes count as equal.
     */
    public static final class CriticismDiffCallback extends DiffUtil.Callback {
        public CriticismDiffCallback(List<BoardPost> oldItems, List<BoardPost> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }
        public final List<BoardPost> oldItems;
        public final List<BoardPost> newItems;
        @Override
        public boolean areContentsTheSame(int o, int n) {
            BoardPost old = this.oldItems.get(o);
            BoardPost item = this.newItems.get(n);
            return Objects.equals(old.bookCode, item.bookCode);
        }

        @Override
        public boolean areItemsTheSame(int o, int n) {
            BoardPost old = this.oldItems.get(o);
            BoardPost item = this.newItems.get(n);
            return Objects.equals(old.bookCode, item.bookCode);
        }

        @Override
        @Nullable
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The base class returns null, so each change DiffUtil reports is rebound in full with
            // no partial payload.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }

        @Override
        public int getNewListSize() {
            return this.newItems.size();
        }

        @Override
        public int getOldListSize() {
            return this.oldItems.size();
        }
    }
}
