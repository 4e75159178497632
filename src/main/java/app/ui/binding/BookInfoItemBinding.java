/*
 * Binds the book-info item layout, which has no data variables. The static id table places
 * eighteen views into a nineteen-slot array, and the private constructor hands them to the base
 * class together with a wrapper for the block view. executeBindings only clears the dirty mask,
 * since nothing is pushed into the views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewbinding.ViewBindings;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUBookCover;
import com.belnovex.mobile.cu.CUTagGroup;

public final class BookInfoItemBinding extends BookInfoBindingBase2 {

    /**
     * Maps each layout id to its slot in the mapBindings array; slot 0 is the root FrameLayout.
     * Each entry must match the cast at the same index in the private constructor, and slot 1 goes
     * to bindBlockView instead of a direct cast.
     */
    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.view_block_view, 1);
        viewIds.put(R.id.llayout_root_container, 2);
        viewIds.put(R.id.cuBookCover, 3);
        viewIds.put(R.id.llayout_item_bookinfo_info, 4);
        viewIds.put(R.id.keyword_tag_group, 5);
        viewIds.put(R.id.llayout_item_bookinfo_category_head_icon, 6);
        viewIds.put(R.id.tview_item_bookinfo_category, 7);
        viewIds.put(R.id.tview_item_bookinfo_title, 8);
        viewIds.put(R.id.llayout_item_bookinfo_category_icon, 9);
        viewIds.put(R.id.llayout_item_bookinfo_writer_icon, 10);
        viewIds.put(R.id.tview_item_bookinfo_writer, 11);
        viewIds.put(R.id.tview_item_bookinfo_cnt_page_read, 12);
        viewIds.put(R.id.tview_item_bookinfo_cnt_recom, 13);
        viewIds.put(R.id.tview_item_bookinfo_cnt_favorite, 14);
        viewIds.put(R.id.llayout_item_bookinfo_favorite, 15);
        viewIds.put(R.id.iview_item_bookinfo_favorite, 16);
        viewIds.put(R.id.layer_book_intro, 17);
        viewIds.put(R.id.tview_item_bookinfo_book_intro, 18);
    }

    // dirty flag
    public long dirtyFlags = -1L;
    public BookInfoItemBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // The array size 19 is the root slot plus the eighteen ids in viewIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, BookInfoItemBinding.viewIds));

    }
    private BookInfoItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order differs from slot order; for example, the ImageView comes from slot 16
        // but is the second argument. Each cast must stay paired with its viewIds entry and with
        // the base constructor's parameter position.
        super(bindingComponent, root, (CUBookCover) bindings[3], (ImageView) bindings[16], (CUTagGroup) bindings[5], (LinearLayout) bindings[17], (LinearLayout) bindings[6], (LinearLayout) bindings[9], (LinearLayout) bindings[15], (LinearLayout) bindings[10], (LinearLayout) bindings[2], (TextView) bindings[18], (TextView) bindings[7], (TextView) bindings[14], (TextView) bindings[12], (TextView) bindings[13], (TextView) bindings[8], (TextView) bindings[11], bindBlockView(bindings[1]));
        FrameLayout rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Binds the included block view; it must contain its text view.
    private static FrameContainerBinding bindBlockView(Object blockView) {
        // When mapBindings found no view for slot 1, null is passed on instead of a wrapper.
        if (blockView == null) {
            return null;
        }
        View view = (View) blockView;
        // The wrapper is built only if textView3 is found inside the block view. Otherwise
        // construction fails, and getResourceName supplies the full resource name of the missing
        // id for the message.
        if ((TextView) ViewBindings.findChildViewById(view, R.id.textView3) == null) {
            String resourceName = view.getResources().getResourceName(R.id.textView3);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new FrameContainerBinding((FrameLayout) view);
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // With no variables, 0x1 is the only bit; it marks the layout as pending until the
            // next executeBindings.
            dirtyFlags = 0x1L;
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
        // Returns true for every variable id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only resets the mask, and hasPendingBindings then
            // reports false.
            dirtyFlags = 0;
        }
    }
}
