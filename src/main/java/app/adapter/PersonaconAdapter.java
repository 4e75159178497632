/*
 * Shows a list of IconInfo icons loaded through Glide with rounded corners, and marks an icon when
 * its selected field is the string "TRUE". selectItem sets the given position to "TRUE" and every
 * other position to "FALSE", notifying each row. A tap on a row reports its position to listener
 * and then redraws every row. items starts as an empty list and is read directly by every method.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.model.IconInfo;
import app.util.GlideUtils;

import com.belnovex.mobile.R;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public final class PersonaconAdapter extends RecyclerView.Adapter {
   public final Context context;
   public List<IconInfo> items;
   public OnItemClickListener listener;

   public PersonaconAdapter(final Context context) {
      this.items = new ArrayList<>();
      this.context = context;
   }

   /**
    * With position 2 in a list of four, entries 0, 1 and 3 become "FALSE" and entry 2 becomes
    * "TRUE"; a position out of range leaves every entry "FALSE". Each row is notified, not only
    * the ones whose flag changed.
    */
   public final void selectItem(final int currentPosition) {
      if (this.getItemCount() <= 0) {
         return;
      }

      for (int i = 0; i < this.getItemCount(); ++i) {
         final IconInfo iconInfo = (IconInfo) this.getItem(i);
         if (currentPosition == i) {
            iconInfo.selected = "TRUE";
         } else {
            iconInfo.selected = "FALSE";
         }

         this.items.set(i, iconInfo);
         this.notifyItemChanged(i);
      }
   }

   public final Object getItem(final int index) {
      if (this.items.size() > index && index >= 0) {
         return this.items.get(index);
      }
      return null;
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      final PersonaconViewHolder iconViewHolder = (PersonaconViewHolder) holder;
      if (iconViewHolder == null) {
         return;
      }

      final IconInfo iconInfo = this.items.get(position);

      // Each icon is fitted to the view and its bitmap is given corners rounded with a 20-pixel
      // radius.
      GlideUtils.getGlideRequests(this.context).load(iconInfo.iconFile).fitCenter().apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(iconViewHolder.icon);

      // Only the exact string "TRUE" shows the selection overlay; null or any other text hides it.
      if ("TRUE".equals(iconInfo.selected)) {
         iconViewHolder.selectedIcon.setVisibility(View.VISIBLE);
      } else {
         iconViewHolder.selectedIcon.setVisibility(View.GONE);
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
      return this.new PersonaconViewHolder(ViewInflater.inflate(viewGroup, R.layout.ddd_adapter_item_personacon, viewGroup, false));
   }

   public final class PersonaconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public final View root;
      public final ImageView icon;
      public final ImageView selectedIcon;

      public PersonaconViewHolder(final View view) {
         super(view);
         this.root = view;
         this.icon = view.findViewById(R.id.iview_personacon);
         this.selectedIcon = view.findViewById(R.id.iview_personacon_selected);
         view.setOnClickListener(this);
      }

      @Override
      public final void onClick(final View view) {
         // The listener runs before notifyDataSetChanged, so any selection it changes through
         // selectItem is included in the full redraw. The position can be NO_POSITION (-1) while
         // the layout is changing.
         final int currentPosition = this.getAdapterPosition();
         if (view == this.root) {
            if (PersonaconAdapter.this.listener != null) {
               PersonaconAdapter.this.listener.onItemClick(currentPosition, view);
            }
            PersonaconAdapter.this.notifyDataSetChanged();
         }
      }
   }
}
