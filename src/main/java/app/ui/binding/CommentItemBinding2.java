/*
 * Builds a data-binding object over an inflated comment-item layout that has no binding variables.
 * The constructor has ViewDataBinding.mapBindings walk the view tree into a 21-slot array, using
 * viewIds to put each layout ID at a fixed index, and reads the root ConstraintLayout from slot 0.
 * It checks that the included block in slot 1 contains textView3, then tags the root and schedules
 * a rebind. The dirty-flag methods only track whether a rebind is pending, and executeBindings
 * clears the flag without writing to any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import com.belnovex.mobile.R;

public final class CommentItemBinding2 extends AccountBindingBase {

    /**
     * Maps each layout ID to its slot in the array that mapBindings returns. The slots run from 1
     * to 20 and slot 0 holds the root, so any index added here must stay below the array size
     * passed in the constructor.
     */
    @Nullable
    public static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.view_comment_block, 1);
        viewIds.put(R.id.llayout_container, 2);
        viewIds.put(R.id.iview_item_comment_writer_image, 3);
        viewIds.put(R.id.tview_item_comment_writer, 4);
        viewIds.put(R.id.llayoutModifyBaseView, 5);
        viewIds.put(R.id.tview_item_comment_block, 6);
        viewIds.put(R.id.tview_item_comment_report, 7);
        viewIds.put(R.id.tview_item_comment_edit, 8);
        viewIds.put(R.id.tview_item_comment_delete, 9);
        viewIds.put(R.id.tview_item_comment_cancel, 10);
        viewIds.put(R.id.tview_item, 11);
        viewIds.put(R.id.tview_item_comment_commit, 12);
        viewIds.put(R.id.tview_item_comment_created, 13);
        viewIds.put(R.id.ivListInfo, 14);
        viewIds.put(R.id.llayout_item_comment, 15);
        viewIds.put(R.id.tview_item_comment_book, 16);
        viewIds.put(R.id.tview_item_comment_contents, 17);
        viewIds.put(R.id.etext_item_comment_contents, 18);
        viewIds.put(R.id.rlayout_item_comment_writer_menu, 19);
        viewIds.put(R.id.llayoutModifySetView, 20);
    }

    /**
     * Starts at -1 so every bit reads as dirty until the constructor's invalidateAll sets it to 1.
     * executeBindings then resets it to 0.
     */
    public long mDirtyFlags = -1L;

    public CommentItemBinding2(@NonNull View rootV, @Nullable DataBindingComponent bindingComponent) {
        super(bindingComponent, rootV);

        // 21 is the slot count: the root at 0 plus the twenty entries of viewIds. An index of 21
        // or higher in viewIds would not fit in this array.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, rootV, 21, null, viewIds);

        // Each slot is cast to the widget type its layout view must have. A view of another type
        // in the layout fails here with ClassCastException.
        final EditText tmpEditText = (EditText) bindings[18];
        final ImageView tmpImageView = (ImageView) bindings[14];
        final ImageView tmpImageView1 = (ImageView) bindings[3];
        final LinearLayout tmpLinearLayout = (LinearLayout) bindings[2];
        final LinearLayout tmpLinearLayout1 = (LinearLayout) bindings[15];
        final LinearLayout tmpLinearLayout2 = (LinearLayout) bindings[5];
        final LinearLayout tmpLinearLayout3 = (LinearLayout) bindings[20];
        final RelativeLayout tmpRelativeLayout = (RelativeLayout) bindings[19];
        final View tmpView = (View) bindings[11];
        final TextView tmpTextView = (TextView) bindings[6];
        final TextView tmpTextView1 = (TextView) bindings[16];
        final TextView tmpTextView2 = (TextView) bindings[10];
        final TextView tmpTextView3 = (TextView) bindings[12];
        final TextView tmpTextView4 = (TextView) bindings[17];
        final TextView tmpTextView5 = (TextView) bindings[13];
        final TextView tmpTextView6 = (TextView) bindings[9];
        final TextView tmpTextView7 = (TextView) bindings[8];
        final TextView tmpTextView8 = (TextView) bindings[7];
        final TextView tmpTextView9 = (TextView) bindings[4];

        // The included comment block layout must contain its text view
        if (bindings[1] != null) {
            final View tmpView1 = (View) bindings[1];
            // findChildViewById searches the subtree of the included view. When the child is
            // absent, the ID is turned into its resource name so the exception names the missing
            // view instead of a bare number.
            if ((TextView) ViewBindings.findChildViewById(tmpView1, R.id.textView3) == null) {
                String resourceName = tmpView1.getResources().getResourceName(R.id.textView3);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            // The cast requires the root of the included block to be a FrameLayout.
            final FrameLayout tmpFrameLayout = (FrameLayout) tmpView1;
        }

        final ConstraintLayout tmpConstraintLayout = (ConstraintLayout) bindings[0];

        // setRootTag then attaches this binding to rootV so the binding can be looked up from the
        // view.
        tmpConstraintLayout.setTag(null);

        setRootTag(rootV);
        // Marks the binding dirty and requests a rebind, which later runs executeBindings.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // Only resets the flag. The layout has no variables, so nothing is written to the views.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0L) return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object o, int i) {
        return false;
    }

    @Override
    public final boolean setVariable(int index, @Nullable Object o) {
        return true;
    }
}
