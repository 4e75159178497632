/*
 * Keeps the sheet's root and its two button rows as final LinearLayout fields set once by the
 * constructor; getRoot returns that root.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding for bottomdialog_ebook: the two button rows. EbookBottomDialog looks them up itself. */
public final class BottomdialogEbookBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayout llayoutBtn1;
    @NonNull
    public final LinearLayout llayoutBtn2;

    public BottomdialogEbookBinding(@NonNull LinearLayout root, @NonNull LinearLayout llayoutBtn1,
                                    @NonNull LinearLayout llayoutBtn2) {
        this.root = root;
        this.llayoutBtn1 = llayoutBtn1;
        this.llayoutBtn2 = llayoutBtn2;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
