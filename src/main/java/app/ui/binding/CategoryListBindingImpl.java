/*
 * Binds a layout with a top bar, a post-count text, a category spinner and a recycler list into
 * the RecyclerSpinnerBinding fields, with no bound variables. Construction maps the views into a
 * 5-slot array, then marks the binding dirty. executeBindings only resets the flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

public final class CategoryListBindingImpl extends RecyclerSpinnerBinding {

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.llayoutTop, 1);
        viewIdMap.put(R.id.tvPostCnt, 2);
        viewIdMap.put(R.id.spinnerCategory, 3);
        viewIdMap.put(R.id.recyclerView, 4);
    }

    public CategoryListBindingImpl(
            @NonNull View root,
            @Nullable DataBindingComponent component) {
        this(
                component,
                root,
                ViewDataBinding.mapBindings(component, root, 5, null, viewIdMap));
    }

    private CategoryListBindingImpl(
            DataBindingComponent component,
            View root,
            Object[] objects) {
        super(
                component,
                root,
                (ConstraintLayout) objects[0],
                (RecyclerView) objects[4],
                (Spinner) objects[3],
                (TextView) objects[2]);
        // Slot 1 only gets a cast check here; it is not passed to the base class.
        LinearLayout llayoutTop = (LinearLayout) objects[1];
        // this.root is the inherited ConstraintLayout taken from slot 0, not the root parameter,
        // which setRootTag receives on the next line.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean onFieldChange(int fieldId, Object object, int mode) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object value) {
        // Returns true for any variable id and stores nothing.
        return true;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
