/*
 * Binding for a list layout with a divider, left and right images and a RecyclerView; it colours
 * the divider from a PageConfig.ColorTheme. setVariable with id 9 stores the theme in the
 * inherited mBookInfo field and sets bit 1; invalidateAll sets bit 2. When either bit is set,
 * executeBindings applies the theme's sectionBorder to the divider background.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PageConfig;
import app.util.ColorBindingAdapters;

import com.belnovex.mobile.R;

public final class RecyclerLayoutBinding extends ListBindingBase {
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long dirtyFlags;

    public RecyclerLayoutBinding(@NonNull View root, @Nullable DataBindingComponent component) {
        // Fills a 5-slot array: root at 0, divider at 1 through its binding tag, RecyclerView at
        // 2, and the left and right images at 3 and 4 by id. The super call passes them in
        // divider, left, right, list order.
        this(root, component, ViewDataBinding.mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private RecyclerLayoutBinding(View root, DataBindingComponent component, Object[] views) {
        super(component, root, (View) views[1], (ImageView) views[3], (ImageView) views[4], (RecyclerView) views[2]);
        this.dirtyFlags = -1L;
        this.dividerView.setTag(null);
        ((LinearLayout) views[0]).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        PageConfig.ColorTheme theme = this.mBookInfo;
        long changed = flags & 3L;
        // Gives null when there is no theme, so a cleared theme passes a null colour for the
        // divider.
        String border = changed != 0L && theme != null ? theme.sectionBorder : null;

        if (changed != 0L) {
            ColorBindingAdapters.bindBackgroundColor(this.dividerView, border);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object value) {
        // Assigns the inherited field directly rather than through a setter, so the cast happens
        // here and a value that is not a theme throws ClassCastException; other ids return false.
        if (9 == variableId) {
            this.mBookInfo = (PageConfig.ColorTheme) value;
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            this.notifyPropertyChanged(9);
            super.requestRebind();
            return true;
        } else {
            return false;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.imageView_left, 3);
        sViewsWithIds.put(R.id.imageView_right, 4);
    }
}
