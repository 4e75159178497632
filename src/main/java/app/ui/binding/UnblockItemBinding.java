/*
 * Binds an unblock item to a CommentItem. setViewModel or setVariable with id 2 stores the item
 * and sets dirty bit 0x1, and invalidateAll sets 0x2. executeBindings writes the item's title and
 * subtitle into two text views. The view in slot 3 is only passed to the base class and gets no
 * bound value.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.belnovex.mobile.R;
import app.comment.CommentItem;

public final class UnblockItemBinding extends SummaryBinding {

    /**
     * Only the unBlock view has an id entry, at slot 3. Slots 1 and 2 are filled without ids, and
     * the constructor clears their tags.
     */
    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.unBlock, 3);
    }

    // dirty flag
    public long dirtyFlags = -1L;
    public UnblockItemBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, UnblockItemBinding.viewIds));

    }
    private UnblockItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the first text-view argument and slot 1 the second; this pairing must stay in
        // step with the base constructor's parameter order.
        super(bindingComponent, root, (TextView) bindings[2] , (TextView) bindings[1] , (TextView) bindings[3] );
        this.titleView.setTag(null);
        ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // A full rebind sets 0x2, which passes the 0x3 test, so the first pass runs with a
            // null item and both text views receive null.
            dirtyFlags = 0x2L;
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
              // Variable id 2 is the only one handled; other ids return false.
              if (2 == variableId) {
            setViewModel((CommentItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable CommentItem ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Property id 2 matches the id setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and zeroing the mask together under the lock means updates made during the
            // pass mark a fresh bit and are applied on the next pass.
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelSubtitle = null;
        CommentItem viewModel = this.viewModel;
        java.lang.String viewModelTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With no CommentItem, both strings stay null.
            if (viewModel != null) {
                // read viewModel.subtitle
                viewModelSubtitle = viewModel.subtitle;
                // read viewModel.title
                viewModelTitle = viewModel.title;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText compares the new text with the current text and skips
            // the update when they match.
            TextViewBindingAdapter.setText(this.titleView, viewModelTitle);
            TextViewBindingAdapter.setText(this.subtitleView, viewModelSubtitle);
        }
    }
}
