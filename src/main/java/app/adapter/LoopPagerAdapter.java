/*
 * Base ViewPager adapter that can wrap around. With looping on and more than one item, it reports
 * two extra pages, one at each end, which show the last and first items. It keeps one detached
 * view per view type for reuse. Subclasses supply createView and bindView. instantiateItem takes a
 * cached view or creates one, binds it to the real item index and adds it to the container.
 * destroyItem removes the view and caches it, unless a data-set change is in progress.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class LoopPagerAdapter<T> extends PagerAdapter {
    public boolean loopEnabled;
    public boolean hasMultiplePages;
    public List<T> items;

    /**
     * True only inside notifyDataSetChanged, so views torn down by that refresh are dropped
     * instead of cached.
     */
    public boolean notifying;
    /**
     * Holds at most one view per view type.
     */
    public SparseArray<View> viewCache  = new SparseArray<View>();


    public LoopPagerAdapter(List<T> items, boolean enableLoop) {
        this.loopEnabled = false;
        this.hasMultiplePages = true;
        this.notifying = false;
        this.loopEnabled = enableLoop;

        this.viewCache = new SparseArray<View>();
        this.items = items;
        // items must be non-null here. hasMultiplePages is computed only in the constructor, so
        // later changes to items do not update it.
        this.hasMultiplePages = this.items.size() > 1;
        this.notifyDataSetChanged();
    }

    public final int getRealCount() {
        if(this.loopEnabled) {
            return this.items != null ? this.items.size() : 0;
        } else {
            return this.items != null ? this.items.size() : 0;
        }
    }

    // Maps a pager position to an item index, skipping the two extra pages used for looping.
    public final int getRealPosition(int position) {
        if(this.loopEnabled && this.hasMultiplePages) {
            // With 3 items, getCount is 5, and positions 0, 1, 2, 3, 4 map to 2, 0, 1, 2, 0. Page
            // 0 mirrors the last item and page 4 the first.
            return position == 0?this.getCount() - 3:(position > this.getCount() - 2?0:position - 1);
        } else {
            return position;
        }
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if(this.loopEnabled && this.hasMultiplePages) {
            position = this.getRealPosition(position);
        }

        View convertView = (View) object;
        container.removeView(convertView);
        if (!this.notifying) {
            // put replaces any view already cached for this type, so only the latest one is kept.
            this.viewCache.put(getViewType(), convertView);
        }

    }

    @Override
    public final int getCount() {
        int size = this.items != null ? this.items.size() : 0;
        return this.loopEnabled && this.hasMultiplePages ? size + 2 : size;
    }

    /**
     *  notifyDataSetChanged() 동작할때 다시 생성하도록 ViewPager 의 PagerAdapter POSITION_NONE 을 리턴 합니다.
     */
    @Override
    public final int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (this.loopEnabled && this.hasMultiplePages) {
            position = this.getRealPosition(position);
        }
        View convertView;

        int viewType = this.getViewType();

        if (this.viewCache.get(viewType, null) == null) {
            convertView = this.createView(container);
        } else {
            convertView = this.viewCache.get(viewType);
            // Removing the view from the cache keeps it from being handed to two pages at once.
            this.viewCache.remove(viewType);
        }

        this.bindView(convertView, position, viewType);
        container.addView(convertView);
        return convertView;
    }


    @Override
    public final void notifyDataSetChanged() {
        this.notifying = true;
        super.notifyDataSetChanged();
        this.notifying = false;
    }

    public abstract View createView(final ViewGroup container);
    public abstract void bindView(final View convertView, int position, int viewType);

    public int getViewType() {
        return 0;
    }
}
