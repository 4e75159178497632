/*
 * Data binding for the event-detail screen. It maps sixteen view slots by id, hands twelve of them
 * to DetailBaseBinding, binds the included toolbar, and tracks a single dirty flag. setVariable
 * accepts only variable id 1, and executeBindings only clears the flag, so a rebind updates no
 * view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUWebView;
import com.belnovex.mobile.view.eventDetail.ActivityEventDetail;

public final class EventDetailBinding extends DetailBaseBinding  {

    // View id -> index in the array returned by mapBindings
    @Nullable
    public static final SparseIntArray idMap = new SparseIntArray();
    static {
        // Slot numbers are indexes into the mapBindings array. The constructor reads the root at 0
        // and slots 1 to 15, so the size 16 passed at construction must stay above the largest
        // index.
        idMap.put(R.id.toolbar, 1);
        idMap.put(R.id.llayoutContent, 2);
        idMap.put(R.id.nView_Wrap, 3);
        idMap.put(R.id.wview_Contents, 4);
        idMap.put(R.id.llayout_Comment, 5);
        idMap.put(R.id.review_comment_contents_list, 6);
        idMap.put(R.id.llayout_Criticism_Comment_Contents_Notice, 7);
        idMap.put(R.id.tview_comment_contents_notice, 8);
        idMap.put(R.id.llayout_comment_writeBox, 9);
        idMap.put(R.id.llayout_BookCode, 10);
        idMap.put(R.id.llayout_book_choose, 11);
        idMap.put(R.id.tview_book_choose, 12);
        idMap.put(R.id.iview_book_choose, 13);
        idMap.put(R.id.etext_comment_contents, 14);
        idMap.put(R.id.tview_comment_commit, 15);
    }

    /**
     * The value -1 marks every bit dirty until invalidateAll sets it to 0x2.
     */
    public long dirtyFlags = -1;

    public EventDetailBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, idMap));
    }

    private EventDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // These arguments are positional, and several share the LinearLayout or TextView type.
        // Their slot order must match the superclass parameter order, because a swap compiles but
        // binds the wrong view.
        super(bindingComponent, root,
            ((EditText) bindings[14])
            ,
            ((LinearLayout) bindings[11])
            ,
            ((LinearLayout) bindings[10])
            ,
            ((LinearLayout) bindings[5])
            ,
            ((LinearLayout) bindings[9])
            ,
            ((LinearLayout) bindings[7])
            ,
            ((NestedScrollView) bindings[3])
            ,
            ((RecyclerView) bindings[6])
            ,
            ((TextView) bindings[12])
            ,
            ((TextView) bindings[15])
            ,
            ((TextView) bindings[8])
            ,
            ((CUWebView) bindings[4])
        );
        // These casts throw ClassCastException if the layout has another view class at slot 13 or
        // slot 2.
        ImageView bookChooseIcon = (ImageView) bindings[13];
        LinearLayout contentLayout = (LinearLayout) bindings[2];
        Object toolbarView = bindings[1];
        // mapBindings leaves the slot null when no toolbar view is found, so the toolbar is bound
        // only when present.
        if (toolbarView != null) {
            TopMenuLeftBinding.bind((View) toolbarView);
        }
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Because this runs from the constructor, hasPendingBindings reports true until
                // the first executeBindings.
                dirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // For id 1 the value is cast, so a non-null value of another type throws
        // ClassCastException, while null passes. Any other id returns false.
        if (1 == variableId) {
            ActivityEventDetail activity = (ActivityEventDetail) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void executeBindings() {
        // Clearing under the lock that invalidateAll uses makes hasPendingBindings false until the
        // next invalidation.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
