/*
 * Binds a caller's list of Book2 rows to the shared basic row layout, adding an intro line below
 * the title and writer. expandedPosition names the single row whose intro shows in full, while
 * every other row is cut to two lines. A tap on the intro toggles that position and then tells
 * onExpandClickListener; a tap elsewhere on the row goes to onItemClickListener. The adapter sends
 * no notify call when expansion changes, so the new line limit appears only when rows are bound
 * again. EbookDiffCallback lets DiffUtil match rows by book code and redraw only rows whose shown
 * fields changed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.model.Book2;
import app.util.GlideUtils;

import com.belnovex.mobile.R;

/**
 * Rows of the ebook book list: cover, title and writer; tapping the intro line expands it (one row
 * at a time, expandedPosition).
 */
public final class EbookAdapter extends RecyclerView.Adapter<EbookAdapter.EbookHolder> {
    public final Context context;
    public final Fragment fragment;
    public final String listType;
    public ArrayList<Book2> items;
    /**
     * -1 means no row is expanded; the value is a plain position, so after the list changes it
     * points at whatever row now sits there.
     */
    public int expandedPosition = -1;

    public OnItemClickListener onItemClickListener;
    public OnItemClickListener onExpandClickListener;

    /**
     * The caller's ArrayList object is kept, not copied.
     */
    public EbookAdapter(Context context, Fragment fragment, LoaderManager loaderManager, String listType, ArrayList<Book2> items) {
        this.context = context;
        this.fragment = fragment;
        this.listType = listType;
        this.items = items;
    }

    /**
     * Gives null for any position outside 0 to size-1, such as -1 (RecyclerView.NO_POSITION).
     */
    public Book2 getItem(int position) {
        return items.size() > position && position >= 0 ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public EbookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EbookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_book_basic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EbookHolder holder, int position) {
        Book2 book = items.get(position);
        holder.titleText.setText(book.subject);
        holder.writerText.setText(book.writerName);
        holder.introText.setText(book.intro);
        // Holders are recycled, so the limit is set on every bind: with expandedPosition 3, row 3
        // shows its whole intro and every other row shows two lines.
        holder.introText.setMaxLines(position == expandedPosition ? Integer.MAX_VALUE : 2);
        // Set visible on every bind because the intro view is part of the shared row layout.
        holder.introText.setVisibility(View.VISIBLE);
        GlideUtils.getGlideRequests(context).load(book.bookImg).into(holder.coverImage);
    }

    public final class EbookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView coverImage;
        public final TextView titleText;
        public final TextView writerText;
        public final TextView introText;

        public EbookHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iview_item_book_basic_cover);
            titleText = itemView.findViewById(R.id.tview_item_book_basic_title);
            writerText = itemView.findViewById(R.id.tview_item_book_basic_writer);
            introText = itemView.findViewById(R.id.tview_item_book_basic_intro);
            itemView.setOnClickListener(this);
            // Both targets share this holder's onClick, which tells them apart by the view it is
            // given.
            introText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (view == introText) {
                // Tapping the expanded row again clears the expansion, and tapping another row
                // moves it there: with 2 expanded, a tap on 5 gives 5, then another tap on 5 gives
                // -1.
                expandedPosition = expandedPosition == position ? -1 : position;
                if (onExpandClickListener != null) onExpandClickListener.onItemClick(position, view);
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, view);
            }
        }
    }

    /** Rows are the same book when their book codes match. */
    public static final class EbookDiffCallback extends DiffUtil.Callback {
        /**
         * The lists are held as given, so they must not change while DiffUtil compares them.
         */
        public final List<Book2> oldItems;
        public final List<Book2> newItems;

        public EbookDiffCallback(List<Book2> oldItems, List<Book2> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            // Objects.equals counts two null book codes as the same book, but a null row in either
            // list throws.
            return Objects.equals(oldItems.get(oldPosition).bookCode, newItems.get(newPosition).bookCode);
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            Book2 oldBook = oldItems.get(oldPosition);
            Book2 newBook = newItems.get(newPosition);
            // Only these four shown fields count, so a row differing in nothing but isBlockedBook
            // is still reported unchanged and is not redrawn.
            return Objects.equals(oldBook.subject, newBook.subject)
                    && Objects.equals(oldBook.writerName, newBook.writerName)
                    && Objects.equals(oldBook.intro, newBook.intro)
                    && Objects.equals(oldBook.bookImg, newBook.bookImg);
        }
    }
}
