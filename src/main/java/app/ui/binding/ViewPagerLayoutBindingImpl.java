/*
 * Binds a layout with a toolbar, two LinearLayout rows, two TextViews and a ViewPager2 into
 * PostActivityBinding's fields, with no bound variables. The toolbar view is bound through
 * TopMenuLeftBinding when present, and executeBindings only clears the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.belnovex.mobile.R;

public final class ViewPagerLayoutBindingImpl extends PostActivityBinding {

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.llayoutTop, 2);
        viewIdMap.put(R.id.llayoutRedate, 3);
        viewIdMap.put(R.id.tvRedate, 4);
        viewIdMap.put(R.id.llayoutCntRecom, 5);
        viewIdMap.put(R.id.tvCntRecom, 6);
        viewIdMap.put(R.id.viewPager, 7);
    }

    public ViewPagerLayoutBindingImpl(
            @NonNull View root, @Nullable DataBindingComponent component) {
        // Eight slots: slot 0 holds the root and slots 1 to 7 come from viewIdMap.
        this(component, root, ViewDataBinding.mapBindings(component, root, 8, null, viewIdMap));
    }

    private ViewPagerLayoutBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        // The arguments follow the base class's order, slots 5, 3, 6, 4 and 7, not slot order.
        // Swapping the two LinearLayouts or the two TextViews still compiles but binds the wrong
        // view.
        super(
                component,
                root,
                (LinearLayout) objects[5],
                (LinearLayout) objects[3],
                (TextView) objects[6],
                (TextView) objects[4],
                (ViewPager2) objects[7]);
        LinearLayout llayoutTop = (LinearLayout) objects[2];
        Object toolbarObj = objects[1];
        // The toolbar slot is null when no view with R.id.toolbar is found, so bind runs only on a
        // view that is present.
        if (toolbarObj != null) {
            TopMenuLeftBinding.bind((View) toolbarObj);
        }
        // The root must be a ConstraintLayout. Clearing its tag and storing this binding on it
        // both happen before the first invalidateAll.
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
            // 1 is the only dirty bit; executeBindings resets it to 0.
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
