/*
 * Shows viewer themes as a grid of circular thumbnails. Type 1 themes are an oval filled with
 * their colorValue; other themes load imageUrl through Glide with a circle crop. A status icon
 * marks the selected theme, and for non-colour themes a downloaded state, with the icon variant
 * chosen by the dark flag. onCreateViewHolder derives per-cell margins from the parent's measured
 * size and the rows and columns given at construction, and every bind applies them. selectItem
 * rewrites the selection flags across all items and notifies each row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.model.ViewerTheme;
import app.net.ImageLoader;
import app.util.AppUtils;
import app.util.GlideUtils;

import com.belnovex.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 작품 뷰어 설정 - 테마 목록 어댑터
 */
public final class ThemeAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Starts empty; callers fill it directly, and binding reads it by index.
     */
    public List<ViewerTheme> items;

    /**
     * Used as divisors in onCreateViewHolder, so both must be nonzero.
     */
    public int rows = 1;
    public int columns = 1;

    /**
     * Written by each onCreateViewHolder call and shared by all rows, so the latest computation
     * applies to every later bind.
     */
    public int marginX = 0;
    public int marginY = 0;

    /**
     * 생성자
     *
     * @param activity 각 뷰어 엑티비티
     * @param loaderManager Content Loader Manager
     */
    public ThemeAdapter(FragmentActivity activity, LoaderManager loaderManager, int rows, int columns) {
        this.context = activity;
        ImageLoader.obtain(this.context, loaderManager);

        this.rows = rows;
        this.columns = columns;
        this.items = new ArrayList<ViewerTheme>();
    }

    /**
     * 아이템 선택 표시
     *
     * @param selected 선택된 아이템 위치값
     */
    public void selectItem(int selected) {
        // Marks only index selected. A type-2 theme that loses selection becomes "downloaded". For
        // example, with four items and selected 2, items 0, 1 and 3 are cleared and all four rows
        // are notified. An out-of-range index clears every item.
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                ViewerTheme theme = (ViewerTheme) getItem(i);

                if (i == selected) {
                    theme.selected = true;
                } else {
                    if (theme.type == 2 && theme.selected) {
                        theme.status = "downloaded";
                    }

                    theme.selected = false;
                }

                // Writes back the same object, and notifyItemChanged makes each row rebind with
                // its new flags.
                this.items.set(i, theme);
                notifyItemChanged(i);
            }
        }

        return;
    }

    /**
     * @param position 데이터 위치
     */
    public Object getItem(int position) {
        // Returns null instead of throwing for a position outside the list.
        return (this.items.size() > position && position >= 0 ? this.items.get(position) : null);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Item View와 데이터를 연결
     *
     * @param holder ThemeViewHolder
     * @param position 데이터 위치 값
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        final ViewerTheme theme = items.get(position);

        // Reapplied on every bind because holders are recycled. The cast requires the RecyclerView
        // to use a GridLayoutManager.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
        lp.setMargins(marginX, marginY, marginX, marginY);
        viewHolder.itemView.setLayoutParams(lp);

        if( theme.type == 1 ) {
            final ImageView iconView = viewHolder.thumbnailView;
            if (iconView != null) {
                // mutate() gives this row its own drawable state, so setting the colour does not
                // change the shared resource drawable for other rows.
                GradientDrawable bg = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_shape_oval_ffffff, null).mutate();
                if(AppUtils.hasText(theme.colorValue)) {
                    // colorValue is parsed as a decimal ARGB integer, so "-16777216" gives opaque
                    // black. Without text, the oval keeps the colour of the drawable resource.
                    int value = Integer.parseInt(theme.colorValue);
                    bg.setColor(value);
                }
                iconView.setImageDrawable(bg);
            }

            final ImageView statusView = viewHolder.statusView;
            if (statusView != null) {
                if (theme.selected) {
                    statusView.setImageResource(R.drawable.bg_choice_icon03);
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }

        } else {
            final ImageView iconView = viewHolder.thumbnailView;
            if (iconView != null) {
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                GlideUtils.getGlideRequests(context)
                        .load(theme.imageUrl)
                        .circleCrop()
                        .into(iconView);
            }

            final ImageView statusView = viewHolder.statusView;
            if (statusView != null) {
                if (theme.selected) {
                    statusView.setImageResource(R.drawable.bg_choice_icon03);
                    statusView.setVisibility(View.VISIBLE);
                } else if (theme.status.equals("downloaded")) {
                    if( theme.dark == true ) {
                        statusView.setImageResource(R.drawable.down_darkbg_icon);
                    } else {
                        statusView.setImageResource(R.drawable.down_lightbg_icon);
                    }
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }
        }

        return;
    }


    /**
     * ViewHolder 생성
     *
     * @param parent ViewGroup
     * @return Item View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View adapterView = ViewInflater.inflate(parent, R.layout.adapter_viewer_setting_theme, parent, false);

        // Grid Spacing
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) adapterView.getLayoutParams();
        // Centres each item in its cell. With a parent width of 1080, 4 columns and an item width
        // of 200, the margin is (270 - 200) / 2 = 35 on each side. The height uses rows in the
        // same way.
        this.marginX = ((parent.getMeasuredWidth() / this.columns) - lp.width) / 2;
        this.marginY = ((parent.getMeasuredHeight() / this.rows) - lp.height) / 2;

        return new ThemeViewHolder(adapterView);
    }

    /**
     * ViewHolder 클래스
     */
    public final static class ThemeViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final ImageView thumbnailView;
        public final ImageView statusView;

        public ThemeViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.iview_theme_thumbnail);
            this.statusView = (ImageView) itemView.findViewById(R.id.iview_theme_status);
        }

    }

}
