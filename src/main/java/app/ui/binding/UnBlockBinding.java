/*
 * Binds a CommentItem's title and subtitle to two TextViews. setVariable with id 2 stores the
 * item, sets dirty bit 1 and requests a rebind, and executeBindings then copies both strings into
 * the views through TextViewBindingAdapter. A null item writes null text to both views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.belnovex.mobile.R;

import app.comment.CommentItem;

public final class UnBlockBinding extends TextPairBinding {
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts at -1 so the binding counts as pending until invalidateAll assigns 2.
     */
    public long pendingFlags = -1;

    static {
        // Only the unBlock view is found by id. The two text views in slots 1 and 2 and the root
        // in slot 0 come from layout tags, giving the array size of 4.
        viewIdMap.put(R.id.unBlock, 3);
    }

    public UnBlockBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    // The views are mapped once and handed to the base binding.
    private UnBlockBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent,
            Object[] bindings) {
        // Slot 2 is passed as titleView and slot 1 as subtitleView, matching TextPairBinding's
        // parameter order.
        super(bindingComponent, root, (TextView) bindings[2], (TextView) bindings[1]);
        final TextView textView0 = (TextView) bindings[3];
        // The layout tags on the bound views are cleared before setRootTag associates this binding
        // with root.
        this.titleView.setTag(null);
        final ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
        constraintLayout0.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 2 requests a full rebind and bit 1 marks a new view model. executeBindings tests
            // mask 0x3, so after construction (2) or after setVariable (2 | 1 = 3) the texts are
            // rewritten.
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0L;
        }
        final CommentItem viewModel = this.viewModel;
        String viewModelSubtitle = null;
        String viewModelTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // When viewModel is null both strings stay null, so the views are emptied rather than
            // left showing the previous item.
            if (viewModel != null) {
                viewModelSubtitle = viewModel.subtitle;
                viewModelTitle = viewModel.title;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText leaves the view untouched when the new text equals
            // the current text, so repeated rebinds with the same item cause no change.
            TextViewBindingAdapter.setText(this.titleView, viewModelTitle);
            TextViewBindingAdapter.setText(this.subtitleView, viewModelSubtitle);
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 2 is the only variable. Any other id returns false, and a value that is not a
        // CommentItem fails the cast.
        if (2 == variableId) {
            viewModel = (CommentItem) variable;
            synchronized (this) {
                // OR-ing keeps a pending full-rebind bit, so a rebind requested before the item
                // arrives is not lost.
                pendingFlags |= 1L;
            }
            notifyPropertyChanged(2);
            super.requestRebind();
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
