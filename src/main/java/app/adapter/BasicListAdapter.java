/*
 * Binds a list of Book2 rows to one shared row layout and edits that list in place, telling
 * RecyclerView just what changed. setData replaces every row, addData appends rows and removeItem
 * drops one. Each holder sends clicks on the no-interest text to positionListener and clicks
 * anywhere else on the row to onItemClickListener, always with the adapter position. The
 * no-interest text is shown only while positionListener is set, and that is checked each time a
 * row is bound.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.model.Book2;
import app.util.GlideUtils;

import com.belnovex.mobile.R;

/**
 * Plain book rows (cover, title, writer) of the basic book lists: best, new, a writer's other
 * books, recommendations. In the recommend list each row also offers "no interest", reported to
 * positionListener.
 */
public final class BasicListAdapter extends RecyclerView.Adapter<BasicListAdapter.BookHolder> {
    public final Context context;
    public final Fragment fragment;
    public final String listType;
    public ArrayList<Book2> items;

    /** "Y" when the recommend list allows marking books as not of interest. */
    public String deleteFlag = "";
    /** Display order of the top three rows of the best list. */
    public int[] order = {0, 1, 2};

    public OnItemClickListener onItemClickListener;
    public OnItemClickListener onScrollDoneListener;
    public OnPositionSelectedListener positionListener;
    public SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * The constructor keeps the caller's ArrayList object itself, so setData, addData and
     * removeItem change that same list.
     */
    public BasicListAdapter(Context context, Fragment fragment, LoaderManager loaderManager, String listType, ArrayList<Book2> items) {
        this.context = context;
        this.fragment = fragment;
        this.listType = listType;
        this.items = items;
    }

    /**
     * Gives null instead of throwing for any position outside 0 to size-1, such as -1
     * (RecyclerView.NO_POSITION) from a row being removed.
     */
    public Book2 getItem(int position) {
        return items.size() > position && position >= 0 ? items.get(position) : null;
    }

    public void setData(List<Book2> list) {
        items.clear();
        items.addAll(list);
        // A full redraw is used because old and new rows need not line up.
        notifyDataSetChanged();
    }

    public void addData(List<Book2> list) {
        // The old size is where the new rows start: with 10 rows and 5 added, this reports
        // notifyItemRangeInserted(10, 5).
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void removeItem(int position) {
        // Positions at or past the end and null rows are ignored; the position must be 0 or more.
        if (items.size() > position && items.get(position) != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** Marks every row of the book as blocked or not and redraws the list. */
    public void setBookBlocked(String bookCode, boolean blocked) {
        for (Book2 item : items) {
            // bookCode must not be null; null rows are skipped, and every row with that code is
            // updated, duplicates included.
            if (item != null && bookCode.equals(item.bookCode)) item.isBlockedBook = blocked;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType plays no part.
        return new BookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_book_basic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookHolder holder, int position) {
        // Binding reads fields straight off the row, so a bound entry must not be null.
        Book2 book = items.get(position);
        holder.titleText.setText(book.subject);
        holder.writerText.setText(book.writerName);
        GlideUtils.getGlideRequests(context).load(book.bookImg).into(holder.coverImage);
        // Setting positionListener after rows are bound shows the text only once those rows are
        // bound again.
        holder.noInterestText.setVisibility(positionListener != null ? View.VISIBLE : View.GONE);
    }

    public final class BookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView coverImage;
        public final TextView titleText;
        public final TextView writerText;
        public final TextView noInterestText;

        public BookHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iview_item_book_basic_cover);
            titleText = itemView.findViewById(R.id.tview_item_book_basic_title);
            writerText = itemView.findViewById(R.id.tview_item_book_basic_writer);
            noInterestText = itemView.findViewById(R.id.tview_item_book_basic_no_interest);
            // The holder handles both the row and the no-interest text, and onClick tells them
            // apart by the view it is given.
            itemView.setOnClickListener(this);
            noInterestText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // This can be -1 while the adapter is mid-change, and it is passed on unchanged.
            int position = getAdapterPosition();
            if (view == noInterestText) {
                if (positionListener != null) positionListener.onPositionSelected(position);
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, view);
            }
        }
    }
}
