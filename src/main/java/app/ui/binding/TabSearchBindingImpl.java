/*
 * Binds a search layout whose only typed field is the TabLayout from slot 2, with no bound
 * variables. The constructor maps five slots, checks that slots 1, 3 and 4 are FrameLayouts and
 * slot 0 is a ConstraintLayout, stores itself on the root and marks itself dirty. executeBindings
 * just clears the flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.belnovex.mobile.R;

public final class TabSearchBindingImpl extends TabLayoutBinding {

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1;

    static {
        // These slot numbers decide which array indices the constructor reads; the tab layout must
        // stay at 2.
        viewIdMap.put(R.id.search_container_top, 1);
        viewIdMap.put(R.id.tab_layout, 2);
        viewIdMap.put(R.id.fragment_content, 3);
        viewIdMap.put(R.id.fragment_search_result, 4);
    }

    public TabSearchBindingImpl(
            @NonNull View root, @Nullable DataBindingComponent component) {
        this(
                component,
                root,
                ViewDataBinding.mapBindings(component, root, 5, null, viewIdMap));
    }

    private TabSearchBindingImpl(
            DataBindingComponent component,
            View root,
            Object[] objects) {
        super(
                component,
                root,
                (TabLayout) objects[2]);
        // Each cast throws ClassCastException if the view at that id is not a FrameLayout. A slot
        // whose id is absent from the layout stays null and casts without error.
        FrameLayout fragmentContent = (FrameLayout) objects[3];
        FrameLayout fragmentResult = (FrameLayout) objects[4];
        FrameLayout searchTop = (FrameLayout) objects[1];

        ConstraintLayout rootLayout = (ConstraintLayout) objects[0];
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
        // Returns true for any id and stores nothing.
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
