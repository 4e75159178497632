/*
 * Shows a horizontal strip of items, each a cover image that opens the item's link and logs an
 * analytics event when tapped. items is filled from outside. filter supplies the section title,
 * subtitle and cover border color, and both are read directly by binding and click handling. Each
 * holder sizes its row from the screen width when it is created, so onBindViewHolder only sets
 * data and side margins.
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
import com.belnovex.mobile.cu.CUMainBookCover;

import java.util.ArrayList;

import app.analytics.AnalyticsLogger;
import app.auth.ViewInflater;
import app.model.Item;
import app.model.PageConfig;
import app.net.ImageLoader;
import app.ui.binding.MainBookCoverBaseBinding;
import app.util.AppUtils;

public final class ThemeListAdapter extends RecyclerView.Adapter {
   public final Context context;
   public final ImageLoader netManager;
   public final ArrayList items = new ArrayList();
   public PageConfig filter = new PageConfig();

   public final int getItemCount() {
      // While items is empty the strip still reports five rows. onBindViewHolder binds nothing for
      // them, so they keep the inflated layout at its computed size.
      return this.items.size() > 0 ? this.items.size() : 5;
   }

   public final long getItemId(int position) {
      if (this.items.size() <= position) {
         return super.getItemId(position);
      } else {
         // The id is the item's id parsed as an int, so it must be numeric. A null entry gets 0,
         // and positions past the list fall back to the default id.
         return this.items.get(position) == null ? 0L : (long)Integer.parseInt(((Item) this.items.get(position)).id);
      }
   }

   public ThemeListAdapter(Context context, LoaderManager LoadManager) {
      super();
      this.context = context;
      this.netManager = ImageLoader.obtain(context, LoadManager);
   }

   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ThemeViewHolder myHolder = (ThemeViewHolder)holder;
      if (this.items.size() > position) {
         Item item = (Item) this.items.get(position);
         myHolder.cover.setNetManager(this.netManager);
         String url = item.imageUrl;
         myHolder.cover.loadCover(url, false);
         MainBookCoverBaseBinding binding9 = myHolder.binding;
         binding9.setStatusInfo(item);
         binding9.setBookInfo(this.filter);
         int marginTop;
         ViewGroup.MarginLayoutParams params;
         // Every row gets 15 dp on the left, and the last one also gets 15 dp on the right so the
         // strip ends with the gap it starts with.
         if (position == getItemCount() - 1) {
            params  = (RecyclerView.LayoutParams)myHolder.binding.getRoot().getLayoutParams();
            marginTop = AppUtils.dpToPx(this.context, 15);
            int marginRight = AppUtils.dpToPx(this.context, 15);
            params.setMargins(marginTop, 0, marginRight, 0);
            binding9.getRoot().setLayoutParams(params);
         } else {
            params  = (RecyclerView.LayoutParams)myHolder.binding.getRoot().getLayoutParams();
            marginTop = AppUtils.dpToPx(this.context, 15);
            params.setMargins(marginTop, 0, 0, 0);
            binding9.getRoot().setLayoutParams(params);
         }
      }
   }

   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = ViewInflater.inflate(parent,R.layout.adapter_section_md_themelist_h, parent, false);
      return new ThemeListAdapter.ThemeViewHolder(itemView);
   }

   /**
    * Clears both bindings and applies the change at once so the recycled row drops its item. The
    * Glide call then empties the whole in-memory image cache, not just this row's image.
    */
   public void onViewRecycled(RecyclerView.ViewHolder holder) {
      ThemeViewHolder myHolder = (ThemeViewHolder)holder;
      if (myHolder != null) {
         MainBookCoverBaseBinding binding = myHolder.binding;
         Context context = this.context;
         binding.setBookInfo(null);
         binding.setStatusInfo(null);
         binding.executePendingBindings();
         com.bumptech.glide.Glide.get(context).clearMemory();
      }

      super.onViewRecycled(holder);
   }

   public final class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public final View itemView;
      public final CUMainBookCover cover;
      public final MainBookCoverBaseBinding binding;

      public ThemeViewHolder(View itemView) {
         super(itemView);
         this.itemView = itemView;
         this.binding = DataBindingUtil.bind(itemView);
         this.cover = this.itemView.findViewById(R.id.cuMainBookCover);
         // The border color is read once per holder, so filter must be set before holders are
         // created; later changes do not reach existing rows.
         this.cover.setThumb_border(ThemeListAdapter.this.filter.colors.thumbBorder);
         itemView.setOnClickListener(this);
         DisplayMetrics metrics = new DisplayMetrics();
         View viewRoot = this.itemView;

         ((Activity)ThemeListAdapter.this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
         // The row takes the screen width divided by 1.2, and the cover half of that at 18/29 of
         // its width in height. On a 1080 px screen the row is 900 px, the cover 450 px wide and
         // 279 px high. The context must be an Activity for the display lookup.
         double displayWidth = (double)metrics.widthPixels / 1.2D;
         double halfWidth = displayWidth / 2.0D;

         // 썸네일 크기에 따른 레이아웃 크기 재설정 처리
         int coverWidth = (int) halfWidth, displayHeight = (int) (halfWidth / 29 * 18);
         new RecyclerView.LayoutParams(coverWidth, displayHeight);

         viewRoot.getLayoutParams().width = (int) displayWidth;

         this.binding.coverView.getLayoutParams().width = coverWidth;
         this.binding.coverView.getLayoutParams().height = displayHeight;
      }

      public final void onClick(View view) {
         int position = this.getAdapterPosition();
         // The range check also rejects -1, which is reported while the row has no adapter
         // position, and positions past the list.
         if (view == this.itemView && ThemeListAdapter.this.items.size() > position && position >= 0) {
            Item item = (Item) ThemeListAdapter.this.items.get(position);
            String link = item.link;
            AppUtils.openLink(ThemeListAdapter.this.context, link);
            // Logs the tap with the section title and subtitle from filter and the item's id.
            AnalyticsLogger.INSTANCE.logNewHomeClick(ThemeListAdapter.this.context, ThemeListAdapter.this.filter.title, ThemeListAdapter.this.filter.subtitle, item.id);

         }

      }
   }
}
