/*
 * Holds the memo sheet's views as final fields, filled one for one by the constructor and never
 * changed after. getRoot returns the root layout passed in.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the memo sheet (bottom_dialog_memo). The sheet looks the views up itself.
 */
public final class BottomDialogMemoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    /**
     * The memo text field is the only EditText; the four colour rows and the submit row are
     * LinearLayouts.
     */
    @NonNull
    public final EditText etviewMemo;
    @NonNull
    public final LinearLayout llayoutColor1;
    @NonNull
    public final LinearLayout llayoutColor2;
    @NonNull
    public final LinearLayout llayoutColor3;
    @NonNull
    public final LinearLayout llayoutColor4;
    @NonNull
    public final LinearLayout llayoutSubmit;
    @NonNull
    public final TextView tviewContents;

    public BottomDialogMemoBinding(@NonNull LinearLayout root, @NonNull EditText etviewMemo,
                                   @NonNull LinearLayout llayoutColor1, @NonNull LinearLayout llayoutColor2,
                                   @NonNull LinearLayout llayoutColor3, @NonNull LinearLayout llayoutColor4,
                                   @NonNull LinearLayout llayoutSubmit, @NonNull TextView tviewContents) {
        this.root = root;
        this.etviewMemo = etviewMemo;
        this.llayoutColor1 = llayoutColor1;
        this.llayoutColor2 = llayoutColor2;
        this.llayoutColor3 = llayoutColor3;
        this.llayoutColor4 = llayoutColor4;
        this.llayoutSubmit = llayoutSubmit;
        this.tviewContents = tviewContents;
    }

    /**
     * Returns the root stored by the constructor, typed as View as ViewBinding declares.
     */
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
