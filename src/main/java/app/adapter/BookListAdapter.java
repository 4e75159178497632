/*
 * Feeds a RecyclerView with rows built from the list in items, each row showing a book's cover,
 * title, read-page count and writer. onCreateViewHolder inflates the row layout and records the
 * newest holder. onBindViewHolder hands each position to bindItem, which fills the row for a Book2
 * entry and blanks it for anything else. addItem appends an entry and notifies the insertion, and
 * a tap on a row passes its adapter position to the OnItemClickListener in listener. items must be
 * assigned before the adapter is asked for its count or rows, since every method reads items.items
 * directly.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.model.Book2;
import app.model.ItemList;
import app.net.ImageLoader;
import app.util.AppUtils;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUBookCover;

import java.util.ArrayList;

public final class BookListAdapter extends RecyclerView.Adapter {
   public final Context context;
   /**
    * Obtained once from the activity and loader manager, then handed to every cover view on bind,
    * so all covers load through this one ImageLoader.
    */
   public final ImageLoader netManager;
   public ItemList items;
   public OnItemClickListener listener;
   /**
    * Overwritten by every onCreateViewHolder call, so it points at the most recently created
    * holder, which need not be a row currently on screen.
    */
   public BookViewHolder lastViewHolder;

   public BookListAdapter(final FragmentActivity activity, final LoaderManager loaderManager) {
      this.context = activity;
      this.netManager = ImageLoader.obtain(activity, loaderManager);
   }

   @Override
   public final int getItemCount() {
      return this.items.items.size();
   }

   @Override
   public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int index) {
      if (this.items.itemCount != 0) {
         this.bindItem((BookViewHolder) viewHolder, index);
      } else {
         this.bindItem((BookViewHolder) viewHolder, index);
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
      final View compiled;
      if (this.items.itemCount != 0) {
         compiled = ViewInflater.inflate(viewGroup, R.layout.adapter_part_recyclerview_item_1, viewGroup, false);
      } else {
         compiled = ViewInflater.inflate(viewGroup, R.layout.adapter_part_recyclerview_item_1, viewGroup, false);
      }
      BookViewHolder newHolder = this.new BookViewHolder(compiled);
      this.lastViewHolder = newHolder;
      return newHolder;
   }

   /**
    * A null entry is ignored, so no insertion is notified for it.
    */
   public final void addItem(final ArrayList item) {
      if (item == null) {
         return;
      }
      this.items.items.add(item);
      // The notified position is the end of the list, where `item` was appended.
      this.notifyItemInserted(this.items.items.size() - 1);
   }

   /**
    * Runs for every bind of a recycled holder, so each branch sets all four row views; otherwise a
    * reused row would keep the previous book's cover or texts.
    */
   public final void bindItem(final BookViewHolder holder, final int index) {
      final Object item = this.items.items.get(index);
      // A non-Book2 entry clears the texts and hides the cover, so a recycled row shows nothing
      // from before.
      if (!(item instanceof Book2)) {
         holder.cover.setVisibility(View.INVISIBLE);
         holder.title.setText("");
         holder.pagesRead.setText("");
         holder.writer.setText("");
         return;
      }

      final Book2 book = (Book2) item;

      // Visibility is restored here because an earlier non-Book2 bind on the same holder may have
      // left the cover INVISIBLE.
      holder.cover.setVisibility(View.VISIBLE);
      holder.cover.setNetManager(this.netManager);
      holder.cover.setCover(book.bookCode, book.isAdult);
      holder.cover.setAdInfo(book.adUrl, book.isAd);

      holder.title.setText(book.subject);

      holder.pagesRead.setText(AppUtils.formatCount(book.pageReadCount));
      holder.writer.setText(book.writerName);

      AppUtils.showFullContentPopup(this.context, holder.title, book.subject);
   }

   /**
    * ViewHolder 를 정의 하는 내부 클래스.
    *
    * @see View.OnClickListener
    */
   public final class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public final View root;
      public final CUBookCover cover;
      public final TextView title;
      public final TextView pagesRead;
      public final TextView writer;

      public BookViewHolder(final View view) {
         super(view);
         this.root = view;
         this.cover = view.findViewById(R.id.cuBookCover);
         this.title = view.findViewById(R.id.tview_item_bookinfo_title);
         this.pagesRead = view.findViewById(R.id.tview_item_bookinfo_cnt_page_read);
         this.writer = view.findViewById(R.id.tview_item_bookinfo_writer);
         view.setOnClickListener(this);
      }

      @Override
      public final void onClick(View view) {
         // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being removed
         // or before the layout catches up with a data change; the value is forwarded to the
         // listener as it is.
         final int currentPosition = this.getAdapterPosition();
         // Only taps on the row root reach the listener, and nothing happens when no listener has
         // been set.
         if (view == this.root && BookListAdapter.this.listener != null) {
            BookListAdapter.this.listener.onItemClick(currentPosition, view);
         }
      }
   }
}
