/*
 * Shows a section's webtoon covers, one CategoryInfo per tile, each tile a quarter of the screen
 * wide with a 36:55 cover. The adapter owns its item list and reports five rows while it is empty,
 * leaving those rows unbound so they show the bare layout until data arrives. onBindViewHolder
 * loads the cover through the shared ImageLoader and hands the item and the section's PageConfig
 * to the data binding; onViewRecycled clears both again and empties Glide's memory cache. A holder
 * reads the border colour from state when it is created, and a tap opens the item's app link and
 * logs the section title, subtitle and category code.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

import java.util.ArrayList;

import app.analytics.AnalyticsLogger;
import app.auth.ViewInflater;
import app.model.CategoryInfo;
import app.model.PageConfig;
import app.net.ImageLoader;
import app.ui.binding.BookCoverBinding2;
import app.util.AppUtils;

public final class WebtoonListAdapter extends RecyclerView.Adapter {
    public WebtoonListAdapter(Context context, LoaderManager loaderManager) {
        // items is final, so callers fill it in place; state can be replaced, and holders and
        // binds read whichever PageConfig it holds at that moment.
        this.items = new ArrayList<>();
        this.state = new PageConfig();
        this.context = context;
        this.netManager = ImageLoader.obtain(context, loaderManager);
    }
    public PageConfig state;
    public final ArrayList<CategoryInfo> items;
    public final Context context;
    public final ImageLoader netManager;

    @Override
    public int getItemCount() {
        // With no items, five rows are reported; onBindViewHolder skips them because their
        // positions are past the list, so they show only the inflated layout.
        if (this.items.size() > 0)
            return this.items.size();
        else
            return 5;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, 0 for a null item, and the base implementation for
        // positions past the list, such as the five empty rows.
        return this.items.size() <= position ? super.getItemId(position) : (long)(this.items.get(position) == null ? 0 : this.items.get(position).hashCode());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WebtoonViewHolder coverView = (WebtoonViewHolder)holder;
        if (this.items.size() > position) {
            CategoryInfo cover = this.items.get(position);
            // The net manager is set before loadCover so recycled covers also load through the
            // adapter's ImageLoader.
            coverView.binding.coverView.setNetManager(this.netManager);
            BookCoverBinding2 binding = coverView.binding;
            binding.coverView.loadCover(cover.webtoonImg, cover.isAdult);
            binding.setCover(cover);
            binding.setBook(this.state);
            // Extra right padding after the last item
            if (position == getItemCount() - 1) {
                binding.getRoot().setPadding(0, 0, AppUtils.dpToPx(this.context, 15), 0);
            } else {
                binding.getRoot().setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.adapter_section_webtoonlist_v, parent, false);
        return new WebtoonViewHolder(view);
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        WebtoonViewHolder h = (WebtoonViewHolder)holder;
        if (h != null) {
            h.binding.setBook(null);
            h.binding.setCover(null);
            // executePendingBindings applies the null values now instead of on the next frame, so
            // the recycled view drops its item at once; clearMemory then empties Glide's memory
            // cache each time a row is recycled.
            h.binding.executePendingBindings();
            com.bumptech.glide.Glide.get(context).clearMemory();
        }
        super.onViewRecycled(h);
    }

    public final class WebtoonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final BookCoverBinding2 binding;
        public final View root;

        public WebtoonViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.binding = (BookCoverBinding2)DataBindingUtil.bind(itemView);
            itemView.setOnClickListener(this);
            // state.colors is read when each holder is created, so the border colour comes from
            // the state present at that moment.
            this.binding.coverView.setThumb_border(state.colors.thumbBorder);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Activity activity = (Activity)context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Quarter of the screen width, 36:55 cover ratio
            Double width = (displayMetrics.widthPixels / 4) * 1.0;
            // Integer division comes first: on a 1080 px display the width is 270, and the height
            // is 270 / 36 * 55 = 412.5, truncated to 412.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width.intValue(), (int) (width / 36.0 * 55.0));
            // The size is written onto the cover view's existing layout params.
            this.binding.coverView.getLayoutParams().width = width.intValue();
            this.binding.coverView.getLayoutParams().height = (int) (width / 36.0 * 55.0);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The bounds check also rejects NO_POSITION and the placeholder rows, which have no
            // item.
            if (v == this.root && items.size() > position && position >= 0) {
                CategoryInfo cover = items.get(position);
                AppUtils.openLink(context, cover.appLink);
                // Logs the section's title and subtitle with the tapped item's categoryCode.
                AnalyticsLogger.INSTANCE.logNewHomeClick(context, state.title, state.subtitle, cover.categoryCode);
            }
        }
    }
}
