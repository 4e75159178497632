/*
 * Shows the shortcut links of one page section as tiles, each given a share of the screen width.
 * The PageConfig in state supplies the LinkInfo list plus the title and subtitle used for
 * analytics, and count, bind and click all read it live. Each holder binds its row through data
 * binding and fixes its own width when created. bindImageUrl handles the imageUrl binding
 * attribute for any layout that sets it. A tap opens the link's URL and logs the tap.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

import app.analytics.AnalyticsLogger;
import app.auth.ViewInflater;
import app.model.LinkInfo;
import app.model.PageConfig;
import app.ui.binding.AccusationBaseBinding;
import app.util.AppUtils;
import app.util.GlideUtils;

public final class SectionShortcutAdapter extends RecyclerView.Adapter {
    /**
     * state starts as a new PageConfig, and getItemCount reads state.border.items, so border must
     * be non-null from the first layout pass.
     */
    public SectionShortcutAdapter(Context context) {
        this.state = new PageConfig();
        this.context = context;
        this.views = new SparseArray<>();
    }

    /**
     * An empty url, as AppUtils.isEmpty2 judges it, hides the image; otherwise the view is shown
     * with 2 px padding on each side, stretched with FIT_XY, and loaded through Glide.
     */
    @BindingAdapter({"imageUrl"})
    public static void bindImageUrl(ImageView imageView, String url) {
        if (AppUtils.isEmpty2(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setPadding(2, 2, 2, 2);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The Glide request is skipped when the view has no context.
        if (imageView.getContext() != null) {
            GlideUtils.getGlideRequests(imageView.getContext()).load(url).into(imageView);
        }
    }

    public PageConfig state;
    public final Context context;
    /**
     * Maps each bound position to its row root; a rebind at the same position replaces the earlier
     * entry, and no entry is removed here.
     */
    public final SparseArray<View> views;

    @Override
    public int getItemCount() {
        return state.border.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShortcutViewHolder viewHolder = (ShortcutViewHolder) holder;
        // Positions past the current list are left unbound.
        if (state.border.items.size() > position) {
            LinkInfo info = state.border.items.get(position);
            viewHolder.binding.setAccusation(info);
            views.put(position, viewHolder.root);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.adapter_item_section_shortcut, parent, false);
        return new ShortcutViewHolder(view);
    }

    public final class ShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AccusationBaseBinding binding;
        public final View root;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            // Attaches the generated binding to the inflated row, so the row layout must be a
            // data-binding layout.
            this.binding = (AccusationBaseBinding) DataBindingUtil.bind(itemView);
            itemView.setOnClickListener(this);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // The adapter's context must be an Activity, since it is cast to read the display
            // width in pixels.
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            RecyclerView.LayoutParams params;
            // At most four shortcuts share the screen width
            if (state != null) {
                if (state.border.items.size() >= 4) {
                    // Example: on a 1080 px display, three items get 360 px each, and four or more
                    // get 270 px each.
                    params = new RecyclerView.LayoutParams(width / 4, RecyclerView.LayoutParams.WRAP_CONTENT);
                } else {
                    // Holders are created only while getItemCount is positive, so this divides by
                    // 1 to 3; a single shortcut takes the full width.
                    params = new RecyclerView.LayoutParams(width / state.border.items.size(), RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            }else{
                params = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
            // The width is fixed at creation, so a recycled holder keeps the width worked out from
            // the list size at that time.
            itemView.setLayoutParams(params);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A tap on a row that is being removed is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            LinkInfo info = state.border.items.get(position);
            AppUtils.openLink(context, info.linkUrl);
            // Logs the section's title and subtitle with the tapped link's idx.
            AnalyticsLogger.INSTANCE.logNewHomeClick(context, state.title, state.subtitle, info.idx);
        }
    }
}
