/*
 * Lists a book's chapters inside the viewer. The row whose sortno equals selectedSortno is
 * highlighted, and each row shows a stop icon, a lock icon or no icon depending on its purchase
 * and access state. Binding casts the context to ActivityViewerV2 to reach its bookDetail, so the
 * adapter must be built from that activity. The result of BookViewerUtils.getChapterAccess
 * replaces the -1 marker in the chapter's paid value, so later binds reuse it without another
 * lookup. Row clicks go to listener together with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.prefs.BookViewerUtils;

import com.belnovex.mobile.R;
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo;
import com.belnovex.mobile.viewer.ActivityViewerV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 작품 뷰어 - 목차 어댑터
 *
 */
public final class ChapterListAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Shared with the caller; binding writes computed paid values back into these chapter objects.
     */
    public final List<ItemBookChapterInfo> chapters;

    public OnItemClickListener listener;
    /**
     * Sortno of the chapter to highlight. Rows repaint only after the adapter is notified of a
     * change.
     */
    public int selectedSortno;

    public ChapterListAdapter(FragmentActivity activity, List<ItemBookChapterInfo> chapters) {
        new ArrayList<>();
        this.context = activity;
        this.chapters = chapters;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChapterViewHolder viewHolder = (ChapterViewHolder) holder;

        final ItemBookChapterInfo chapter = chapters.get(position);

        if (viewHolder != null) {
            // Both branches set a colour because a recycled row would otherwise keep the highlight
            // from the chapter it showed before.
            if (this.selectedSortno == chapter.getSortno()) {
                viewHolder.containerView.setBackgroundColor(Color.parseColor("#FFEFEFEF"));
            } else {
                viewHolder.containerView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            }
            viewHolder.sortnoView.setText(Integer.toString(chapter.getSortno()));
            viewHolder.titleView.setText(chapter.getSub_subject());

            // A chapter that is neither bought nor marked pay gets the stop icon, and no access
            // check runs for it.
            if(!chapter.is_buy() && !chapter.is_pay()) {
                viewHolder.lockView.setImageResource(R.drawable.stop_icon);
                viewHolder.lockView.setVisibility(View.VISIBLE);
            } else {
                // Throws ClassCastException unless the adapter was constructed with an
                // ActivityViewerV2.
                ActivityViewerV2 viewer = (ActivityViewerV2)this.context;
                // A nonzero access result shows the lock here. The cached paid value below then
                // makes the final choice about visibility.
                if( BookViewerUtils.getChapterAccess(this.context, viewer.bookDetail, chapter) != 0 ) {
                    viewHolder.lockView.setImageResource(R.drawable.lock_icon);
                    viewHolder.lockView.setVisibility(View.VISIBLE);
                }
                // -1 marks a value that has not been computed yet. The access result is stored on
                // the chapter, so the lookup happens once per chapter object.
                if( chapter.getPaid_value() == -1 ) {
                    int value = BookViewerUtils.getChapterAccess(this.context, viewer.bookDetail, chapter);
                    chapters.get(position).setPaid_value(value);
                    chapter.setPaid_value(value);
                }
                // Values 1 and 2 show the lock, while 3, 4 and every other value hide it. For
                // example, a cached 3 hides the icon even if the check above has just shown it.
                if( chapter.getPaid_value() == 1 ) {
                    viewHolder.lockView.setImageResource(R.drawable.lock_icon);
                    viewHolder.lockView.setVisibility(View.VISIBLE);
                } else if( chapter.getPaid_value() == 2 ) {
                    viewHolder.lockView.setImageResource(R.drawable.lock_icon);
                    viewHolder.lockView.setVisibility(View.VISIBLE);
                } else if( chapter.getPaid_value() == 3 ) {
                    viewHolder.lockView.setVisibility(View.GONE);
                } else if( chapter.getPaid_value() == 4 ) {
                    viewHolder.lockView.setVisibility(View.GONE);
                } else {
                    viewHolder.lockView.setVisibility(View.GONE);
                }
            }
        }

        return;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapterView = ViewInflater.inflate(parent, R.layout.adapter_viewer_chapter_list, parent, false);
        return new ChapterViewHolder(adapterView);
    }

    public final class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final View itemView;
        public final LinearLayout containerView;
        public final TextView sortnoView;
        public final TextView titleView;
        public final ImageView lockView;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.containerView = (LinearLayout)itemView.findViewById(R.id.llayout_viewer_chapter_container);
            this.sortnoView = (TextView)itemView.findViewById(R.id.tview_viewer_chapter_sortno);
            this.titleView = (TextView)itemView.findViewById(R.id.tview_viewer_chapter_title);
            this.lockView = (ImageView)itemView.findViewById(R.id.iview_viewer_chapter_lock);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View mView) {
            // May be NO_POSITION (-1) while the row is being removed; the listener receives it as
            // is.
            final int position = getAdapterPosition();

            if (itemView == mView) {
                if (listener != null) {
                    listener.onItemClick(position, mView);
                } // if

                return;
            } // if
        }

    }

}
