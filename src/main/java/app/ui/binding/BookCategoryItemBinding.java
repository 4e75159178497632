/*
 * Binding for a book-category list item. It maps a two-slot view array, passes the square text
 * view from slot 1 to SquareTextBindingBase and clears the root's tag. No variables are bound, so
 * the dirty flags go from 1 after construction to 0 at the first executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUTextViewSquare;

public final class BookCategoryItemBinding extends SquareTextBindingBase {
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public long dirtyFlags;

    public BookCategoryItemBinding(@NonNull View root, @Nullable DataBindingComponent component) {
        // Slot 0 is the root RelativeLayout, and slot 1 is the square text view, found by its id.
        this(root, component, ViewDataBinding.mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private BookCategoryItemBinding(View root, DataBindingComponent component, Object[] views) {
        super(component, root, (CUTextViewSquare) views[1]);
        this.dirtyFlags = -1L;
        ((RelativeLayout) views[0]).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object value) {
        // Returns true for any variable id without storing the value, so a caller cannot tell an
        // unknown id from a handled one.
        return true;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tview_item_book_category, 1);
    }
}
