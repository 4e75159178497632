/*
 * Binds the list fragment layout. A six-slot mapBindings array is first passed through bindToolbar
 * for the toolbar view, then to the private constructor. That constructor gives the base class the
 * empty_view layout, info_img, line_top and the RecyclerView. There are no variables, so the dirty
 * mask only moves between pending and done.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

public final class FragmentListBinding extends ListBaseBinding {

    /**
     * Slot indices here must match the casts in the private constructor; slot 0 is the root
     * ConstraintLayout.
     */
    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.toolbar, 1);
        viewIds.put(R.id.recyclerView, 2);
        viewIds.put(R.id.line_top, 3);
        viewIds.put(R.id.empty_view, 4);
        viewIds.put(R.id.info_img, 5);
    }

    // dirty flag
    public long dirtyFlags = -1L;
    public FragmentListBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // The array passes through a static helper because no statement may come before this(...),
        // so bindToolbar runs on the array inside the argument.
        this(bindingComponent, root, bindToolbar(mapBindings(bindingComponent, root, 6, null, FragmentListBinding.viewIds)));

    }
    private FragmentListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base fields receive views by slot, not by matching name: listContainer gets the
        // empty_view slot and emptyView gets the line_top slot.
        super(bindingComponent, root, (LinearLayout) bindings[4], (ImageView) bindings[5], (View) bindings[3], (RecyclerView) bindings[2]);
        ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Binds the included toolbar layout, if present.
    private static Object[] bindToolbar(Object[] bindings) {
        // TopMenuBinding.bind runs only when slot 1 holds a view, and its returned binding is not
        // kept.
        if (bindings[1] != null) {
            TopMenuBinding.bind((View) bindings[1]);
        }
        return bindings;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // With no variables, 0x1 just marks the layout as pending until the next
            // executeBindings clears it.
            dirtyFlags = 0x1L;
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
            // Returns true for every variable id and stores nothing.
            return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}
