/*
 * Holds the RecyclerView of a layout whose root is a LinearLayout, with no bound variables.
 * invalidateAll marks bit 0x1 and executeBindings only clears the flags, so a binding pass never
 * changes a view.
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

import com.belnovex.mobile.R;

public final class RecyclerBinding extends RecyclerBindingBase {

    @Nullable
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.recycler_view, 1);
    }

    public long dirtyFlags = -1;

    /**
     * There are two slots: the root comes from its binding tag, and the RecyclerView from
     * recycler_view via viewIndexMap.
     */
    public RecyclerBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 2, null, viewIndexMap));
    }

    private RecyclerBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView,
                (RecyclerView) bindings[1]);

        // The root is cast to LinearLayout; a different root class throws ClassCastException.
        LinearLayout root = (LinearLayout) bindings[0];
        root.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    /**
     * hasPendingBindings stays true from here until executeBindings runs.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    /**
     * Clears the flags without touching any view.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
