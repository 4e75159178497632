/*
 * Binds a module section: a header view, a container layout, a ModuleTitle and a RecyclerView,
 * with setItem supplying a PageConfig.ColorTheme. setItem stores the theme, sets bit 0x1 and
 * requests a rebind. executeBindings then colors the header with sectionBorder and the container
 * with bgColor. Bit 0x2, set by invalidateAll, triggers the same work.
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

public final class ModuleBinding extends ModuleListBinding {

    @Nullable
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.moduleTitle, 3);
        viewIndexMap.put(R.id.recyclerView, 4);
    }

    public long dirtyFlags = -1;

    /**
     * The array has 5 slots. Slots 0 to 2 are found by binding tag, and slots 3 and 4 by the
     * viewIndexMap IDs.
     */
    public ModuleBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 5, null, viewIndexMap));
    }

    private ModuleBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView,
                (View) bindings[1],
                (LinearLayout) bindings[2],
                (ModuleTitle) bindings[3],
                (RecyclerView) bindings[4]);

        // header and container are bound by executeBindings, so their tags are cleared. The title
        // and recycler were found by ID.
        this.header.setTag(null);
        this.container.setTag(null);

        LinearLayout root = (LinearLayout) bindings[0];
        root.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 9 is accepted, matching the property id setItem announces.
     */
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (9 == variableId) {
            setItem((PageConfig.ColorTheme) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public final void executeBindings() {
        // Copies and clears the flags in one locked step, so changes made during the pass schedule
        // another one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PageConfig.ColorTheme item = this.item;
        long itemDirtyFlags = dirtyFlags & 0x3L;
        String itemSectionBorder = null;
        String itemBgColor = null;
        // With a null item both colors stay null and are still passed to the adapters, so a
        // cleared theme is applied as null rather than skipped.
        if (itemDirtyFlags != 0 && item != null) {
            itemSectionBorder = item.sectionBorder;
            itemBgColor = item.bgColor;
        }

        if (itemDirtyFlags != 0) {
            ColorBindingAdapters.bindBackgroundColor(this.header, itemSectionBorder);
            ColorBindingAdapters.bindBackgroundColor(this.container, itemBgColor);
        }
    }

    /**
     * Stores the theme first, then marks 0x1 under the lock and notifies property id 9.
     */
    @Override
    public final void setItem(@Nullable PageConfig.ColorTheme item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
}
