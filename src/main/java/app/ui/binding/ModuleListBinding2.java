/*
 * Binding for a module list section that colours its header and container from a
 * PageConfig.ColorTheme. setModuleItem, or setVariable with id 9, stores the theme and sets bit 1;
 * invalidateAll sets bit 2. On either bit, executeBindings clears the flags under the lock and
 * applies the theme's sectionBorder to the header background and its bgColor to the container
 * background.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PageConfig;
import app.util.ColorBindingAdapters;

import com.belnovex.mobile.R;
import com.belnovex.mobile.module.ModuleTitle;

public final class ModuleListBinding2 extends ModuleListBaseBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long dirtyFlags;

    public ModuleListBinding2(@NonNull View root, @Nullable DataBindingComponent component) {
        // Fills a 5-slot array: root at 0, header and container at 1 and 2 through their binding
        // tags, and the title and list at 3 and 4 by id.
        this(root, component, ViewDataBinding.mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private ModuleListBinding2(View root, DataBindingComponent component, Object[] views) {
        super(component, root, (View) views[1], (LinearLayout) views[2], (ModuleTitle) views[3], (RecyclerView) views[4]);
        // Overwritten at once by invalidateAll, which leaves only bit 2 set so that the first
        // executeBindings applies the theme.
        this.dirtyFlags = -1L;
        this.header.setTag(null);
        this.container.setTag(null);
        ((LinearLayout) views[0]).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void setModuleItem(@Nullable PageConfig.ColorTheme moduleItem) {
        this.moduleItem = moduleItem;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        PageConfig.ColorTheme item = this.moduleItem;
        long changed = flags & 3L;
        String sectionBorder;
        String bgColor;
        // A null theme still counts as a change, and both colours go to the adapters as null.
        if (changed != 0L && item != null) {
            sectionBorder = item.sectionBorder;
            bgColor = item.bgColor;
        } else {
            sectionBorder = null;
            bgColor = null;
        }

        if (changed != 0L) {
            ColorBindingAdapters.bindBackgroundColor(this.header, sectionBorder);
            ColorBindingAdapters.bindBackgroundColor(this.container, bgColor);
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
        // Any id other than 9 returns false; a value that is not a theme makes the cast throw.
        if (9 != variableId) {
            return false;
        } else {
            this.setModuleItem((PageConfig.ColorTheme) value);
            return true;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.moduleTitle, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
    }
}
