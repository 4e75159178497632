/*
 * Data binding for a layout with no variables. It maps six view slots by id, binds the included
 * toolbar through TopMenuLeftBinding, and otherwise keeps only a dirty flag. invalidateAll sets
 * the flag and requests a rebind, and executeBindings just clears it, so after construction no
 * view is written by a rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.R;

public final class EltetecAdBinding extends EltetecBaseBinding  {

    // View id -> index in the array returned by mapBindings
    @Nullable
    public static final SparseIntArray idMap = new SparseIntArray();
    static {
        // Slot 0 holds the LinearLayout root that the constructor untags. These ids fill slots 1
        // to 5, so the size 6 passed to mapBindings must stay above the largest index.
        idMap.put(R.id.toolbar, 1);
        idMap.put(R.id.ivEltetec, 2);
        idMap.put(R.id.tvEltetecPoint, 3);
        idMap.put(R.id.ivAdmob, 4);
        idMap.put(R.id.tvAdmob, 5);
    }

    /**
     * The value -1 sets every bit, until the constructor's invalidateAll narrows it to 0x1. Any
     * nonzero value means a rebind is pending.
     */
    public long dirtyFlags = -1;

    public EltetecAdBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, idMap));
    }

    private EltetecAdBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root);
        // These casts throw ClassCastException if the layout has a different view class at slots
        // 4, 2, 5 or 3.
        final ImageView boundView1 = (ImageView) bindings[4];
        final ImageView boundView2 = (ImageView) bindings[2];
        Object toolbarView = bindings[1];
        // mapBindings leaves a slot null when no view with that id is found, so the toolbar is
        // bound only when it is present.
        if (toolbarView != null) {
            TopMenuLeftBinding.bind((View) toolbarView);
        }
        final TextView boundView4 = (TextView) bindings[5];
        final TextView boundView5 = (TextView) bindings[3];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void executeBindings() {
        // Clearing under the same lock that invalidateAll uses makes hasPendingBindings report
        // false until the next invalidation.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
