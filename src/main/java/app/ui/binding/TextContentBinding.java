/*
 * Concrete SingleTextBinding for a layout with a RelativeLayout root and one TextView, found by
 * the id tv_content in slot 1. It binds nothing: update and executeBindings do no view work, and
 * setVariable accepts id 4 as a NotificationPopup without keeping it. The flag cycle therefore
 * only records whether a rebind was requested.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.popup.NotificationPopup;

import com.belnovex.mobile.R;

public final class TextContentBinding extends SingleTextBinding {
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts at -1, every bit set, so the binding reports pending work until the first
     * executeBindings.
     */
    public long pendingFlags = -1;

    static {
        // Slot 1 becomes contentView. Together with the root in slot 0, this gives the array size
        // of 2 passed to mapBindings.
        viewIdMap.put(R.id.tv_content, 1);
    }

    public TextContentBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }

    // The views are mapped once and handed to the base binding.
    private TextContentBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent,
            Object[] bindings) {
        // The text view from slot 1 is handed to SingleTextBinding, where it is stored as
        // contentView.
        super(bindingComponent, root, (TextView) bindings[1]);
        final RelativeLayout relativeLayout0 = (RelativeLayout) bindings[0];
        relativeLayout0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void update() {}

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets only bit 2. No other bit is ever raised, because setVariable does not touch the
            // flags.
            pendingFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            pendingFlags = 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The cast still runs, so a value that is not a NotificationPopup throws
        // ClassCastException; null passes. Any other id returns false.
        if (4 == variableId) {
            // The variable is accepted but not bound to any view.
            final NotificationPopup popup = (NotificationPopup) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
