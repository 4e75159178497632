/*
 * Binds a titled module list to a PageConfig. The divider and list container are tinted from the
 * config's colors, while the ModuleTitle and RecyclerView are only handed to the base class.
 * setViewModel or setVariable with id 5 sets dirty bit 0x1 and invalidateAll sets 0x2.
 * executeBindings snapshots the mask and applies both colors when either bit is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PageConfig;
import app.util.ColorBindingAdapters;
import com.belnovex.mobile.R;
import com.belnovex.mobile.module.ModuleTitle;

public final class ModuleTitleListBinding extends ModuleTitleBaseBinding {

    /**
     * Only the title and the book RecyclerView have id entries, at slots 3 and 4. Slots 1 and 2,
     * the divider and list container, are filled without ids, and the constructor clears their
     * tags.
     */
    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.moduleTitle, 3);
        viewIds.put(R.id.recyclerView_BookList, 4);
    }

    // dirty flag
    public long dirtyFlags = -1L;
    public ModuleTitleListBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Five slots: root LinearLayout at 0, then divider, list container, ModuleTitle and
        // RecyclerView, in the order the base constructor takes them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, ModuleTitleListBinding.viewIds));

    }
    private ModuleTitleListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (View) bindings[1] , (LinearLayout) bindings[2] , (ModuleTitle) bindings[3] , (RecyclerView) bindings[4] );
        this.divider.setTag(null);
        this.listContainer.setTag(null);
        LinearLayout rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Setting 0x2 marks a full rebind, so the first pass after construction runs even with
            // no config and applies null colors.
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
              // Id 5 is the only accepted variable; other ids return false and leave the mask
              // untouched.
              if (5 == variableId) {
            setViewModel((PageConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable PageConfig ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The mask is read and zeroed inside one lock, so a setViewModel during the pass sets
            // a new bit and schedules a further pass.
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelColorsSectionBorder = null;
        PageConfig viewModel = this.viewModel;
        java.lang.String viewModelColorsBgColor = null;
        PageConfig.ColorTheme viewModelColors = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // Null handling has two steps: a null config and a config whose colors are null
                // both leave the two strings null. For example, colors == null leads to
                // bindBackgroundColor(divider, null) and bindBackgroundColor(listContainer, null).
                if(viewModel != null) {
                    // read viewModel.colors
                    viewModelColors = viewModel.colors;
                }


                if (viewModelColors != null) {
                    // read viewModel.colors.sectionBorder
                    viewModelColorsSectionBorder = viewModelColors.sectionBorder;
                    // read viewModel.colors.bgColor
                    viewModelColorsBgColor = viewModelColors.bgColor;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // sectionBorder tints the divider and bgColor tints the list container; both are
            // applied together because one mask covers the whole config.
            ColorBindingAdapters.bindBackgroundColor(this.divider, viewModelColorsSectionBorder);
            ColorBindingAdapters.bindBackgroundColor(this.listContainer, viewModelColorsBgColor);
        }
    }
}
