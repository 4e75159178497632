/*
 * Binds the image-list module layout to a PageConfig.ColorTheme. setItem or setVariable with id 9
 * stores the theme and sets dirty bit 0x1, and invalidateAll sets 0x2. executeBindings then paints
 * rootView's background from the theme's sectionBorder color. The ModuleImageList is only handed
 * to the base class and gets no bound values.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.model.PageConfig;
import app.util.ColorBindingAdapters;
import com.belnovex.mobile.R;
import com.belnovex.mobile.module.ModuleImageList;

public final class ModuleImageListBinding extends ImageListBinding {

    /**
     * Only the ModuleImageList has an id entry, at slot 2. mapBindings fills slot 1, passed as
     * rootView, without an id entry, and the constructor clears its tag afterward.
     */
    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.module_imagelist, 2);
    }

    // dirty flag
    public long dirtyFlags = -1L;
    public ModuleImageListBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Three slots: root LinearLayout at 0, the view passed as rootView at 1, and the
        // ModuleImageList at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, ModuleImageListBinding.viewIds));

    }
    private ModuleImageListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (View) bindings[1] , (ModuleImageList) bindings[2] );
        this.rootView.setTag(null);
        LinearLayout rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // A full invalidation sets 0x2, which passes the 0x3 check, so the first pass after
            // construction runs with a null item.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
              if (9 == variableId) {
            // Id 9 is the only accepted variable; any other id returns false.
            setItem((PageConfig.ColorTheme) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setItem(@Nullable PageConfig.ColorTheme Item) {
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Property id 9 matches the id accepted by setVariable.
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means a setItem arriving mid-pass sets a new bit
            // and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemSectionBorder = null;
        PageConfig.ColorTheme item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null theme leaves sectionBorder null, and that null still goes to
            // bindBackgroundColor, which decides how to handle it.
            if(item != null) {
                // read item.sectionBorder
                itemSectionBorder = item.sectionBorder;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // rootView is the slot 1 view, not the root LinearLayout in slot 0.
            ColorBindingAdapters.bindBackgroundColor(this.rootView, itemSectionBorder);
        }
    }
}
