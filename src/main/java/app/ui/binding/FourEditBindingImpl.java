/*
 * Fills the four EditText fields from a 5-slot view array produced by mapBindings, and takes slot
 * 0 as the LinearLayout root. No variables are bound, so the binding cycle only flips a dirty
 * flag: 1 after invalidateAll, 0 after executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.R;

public final class FourEditBindingImpl extends FourEditBinding {

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1;

    static {
        // Ids et01 to et04 go to slots 1 to 4, which the constructor passes on as the first to
        // fourth input.
        viewIdMap.put(R.id.et01, 1);
        viewIdMap.put(R.id.et02, 2);
        viewIdMap.put(R.id.et03, 3);
        viewIdMap.put(R.id.et04, 4);
    }

    public FourEditBindingImpl(
            @NonNull View root, @Nullable DataBindingComponent component) {
        this(
                component,
                root,
                ViewDataBinding.mapBindings(component, root, 5, null, viewIdMap));
    }

    private FourEditBindingImpl(
            DataBindingComponent component,
            View root,
            Object[] objects) {
        super(
                component,
                root,
                (EditText) objects[1],
                (EditText) objects[2],
                (EditText) objects[3],
                (EditText) objects[4]);

        // The root must be a LinearLayout, or this cast throws ClassCastException.
        LinearLayout rootLayout = (LinearLayout) objects[0];
        rootLayout.setTag(null);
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
        // Accepts any variable id with no effect.
        return true;
    }

    @Override
    public final boolean hasPendingBindings() {
        // True after construction or invalidateAll, until executeBindings next runs.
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
