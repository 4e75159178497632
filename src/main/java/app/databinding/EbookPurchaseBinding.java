/*
 * Keeps the purchase sheet's views as final fields set once by the constructor. Besides the root
 * there are three LinearLayouts, and five TextViews for the header, the body, the submit label and
 * the two tips. getRoot returns the root passed in.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the ebook purchase sheet (bottomdialog_ebook_purchase). The sheet looks the
 * views up itself; the root is also the view whose background is rounded.
 */
public final class EbookPurchaseBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayout llayoutCancel;
    @NonNull
    public final LinearLayout llayoutSubmit;
    /**
     * rootBackground comes in as its own constructor argument, apart from root; the binding does
     * not check whether the two are the same view.
     */
    @NonNull
    public final LinearLayout rootBackground;
    @NonNull
    public final TextView tviewBody;
    @NonNull
    public final TextView tviewHeader;
    @NonNull
    public final TextView tviewSubmit;
    @NonNull
    public final TextView tviewTipPurchase;
    @NonNull
    public final TextView tviewTipRecharge;

    public EbookPurchaseBinding(@NonNull LinearLayout root, @NonNull LinearLayout llayoutCancel,
                                @NonNull LinearLayout llayoutSubmit, @NonNull LinearLayout rootBackground,
                                @NonNull TextView tviewBody, @NonNull TextView tviewHeader,
                                @NonNull TextView tviewSubmit, @NonNull TextView tviewTipPurchase,
                                @NonNull TextView tviewTipRecharge) {
        this.root = root;
        this.llayoutCancel = llayoutCancel;
        this.llayoutSubmit = llayoutSubmit;
        this.rootBackground = rootBackground;
        this.tviewBody = tviewBody;
        this.tviewHeader = tviewHeader;
        this.tviewSubmit = tviewSubmit;
        this.tviewTipPurchase = tviewTipPurchase;
        this.tviewTipRecharge = tviewTipRecharge;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
