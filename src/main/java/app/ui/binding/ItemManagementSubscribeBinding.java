/*
 * Keeps direct, final references to the views of a subscription-management item so the fragment
 * can read and change them without looking them up again. The constructor is the only way in and
 * simply stores each argument, and getRoot then hands back the outermost LinearLayout as the
 * ViewBinding root. Nothing is looked up, inflated or checked here, so which view lands in which
 * field depends entirely on the order the caller passes them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * Views of fragment_item_management_subscribe, found by ItemSubscribeFragment.onCreateView.
 */
public final class ItemManagementSubscribeBinding implements ViewBinding {
    /**
     * Outer container of the item; getRoot returns this same object, so reading the field and
     * calling getRoot give the same view.
     */
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageView iviewPurchaseDetail;
    @NonNull
    public final LinearLayout llayoutBottom;
    @NonNull
    public final LinearLayout llayoutNone;
    @NonNull
    public final LinearLayout llayoutNoticeWait;
    @NonNull
    public final LinearLayout llayoutPurchaseDetail;
    @NonNull
    public final LinearLayout llayoutPurchaseType;
    @NonNull
    public final LinearLayout llayoutWrapPurchaseDetail;
    @NonNull
    public final LinearLayout llayoutWrapSubscribe;
    /**
     * The only scrolling view held here; as a NestedScrollView it can take part in nested
     * scrolling with a parent or child that also supports it.
     */
    @NonNull
    public final NestedScrollView sviewSubscribe;
    @NonNull
    public final TextView tviewBottom;
    @NonNull
    public final TextView tviewPurchaseDate;
    @NonNull
    public final TextView tviewPurchaseDetail;
    @NonNull
    public final TextView tviewPurchaseDetailEdit;
    @NonNull
    public final TextView tviewPurchaseDetailNum;
    @NonNull
    public final TextView tviewPurchaseDetailTitle;
    @NonNull
    public final TextView tviewPurchasePrice;
    @NonNull
    public final TextView tviewPurchaseType;
    @NonNull
    public final TextView tviewSubscribeDate;
    @NonNull
    public final TextView tviewSubscribeStatus;
    @NonNull
    public final TextView tviewSubscribeTitle;
    @NonNull
    public final View viewCircle;

    public ItemManagementSubscribeBinding(@NonNull LinearLayout root,
            @NonNull ImageView iviewPurchaseDetail,
            @NonNull LinearLayout llayoutBottom,
            @NonNull LinearLayout llayoutNone,
            @NonNull LinearLayout llayoutNoticeWait,
            @NonNull LinearLayout llayoutPurchaseDetail,
            @NonNull LinearLayout llayoutPurchaseType,
            @NonNull LinearLayout llayoutWrapPurchaseDetail,
            @NonNull LinearLayout llayoutWrapSubscribe,
            @NonNull NestedScrollView sviewSubscribe,
            @NonNull TextView tviewBottom,
            @NonNull TextView tviewPurchaseDate,
            @NonNull TextView tviewPurchaseDetail,
            @NonNull TextView tviewPurchaseDetailEdit,
            @NonNull TextView tviewPurchaseDetailNum,
            @NonNull TextView tviewPurchaseDetailTitle,
            @NonNull TextView tviewPurchasePrice,
            @NonNull TextView tviewPurchaseType,
            @NonNull TextView tviewSubscribeDate,
            @NonNull TextView tviewSubscribeStatus,
            @NonNull TextView tviewSubscribeTitle,
            @NonNull View viewCircle) {
        this.root = root;
        this.iviewPurchaseDetail = iviewPurchaseDetail;
        this.llayoutBottom = llayoutBottom;
        this.llayoutNone = llayoutNone;
        this.llayoutNoticeWait = llayoutNoticeWait;
        this.llayoutPurchaseDetail = llayoutPurchaseDetail;
        this.llayoutPurchaseType = llayoutPurchaseType;
        this.llayoutWrapPurchaseDetail = llayoutWrapPurchaseDetail;
        this.llayoutWrapSubscribe = llayoutWrapSubscribe;
        this.sviewSubscribe = sviewSubscribe;
        this.tviewBottom = tviewBottom;
        this.tviewPurchaseDate = tviewPurchaseDate;
        this.tviewPurchaseDetail = tviewPurchaseDetail;
        this.tviewPurchaseDetailEdit = tviewPurchaseDetailEdit;
        this.tviewPurchaseDetailNum = tviewPurchaseDetailNum;
        this.tviewPurchaseDetailTitle = tviewPurchaseDetailTitle;
        this.tviewPurchasePrice = tviewPurchasePrice;
        this.tviewPurchaseType = tviewPurchaseType;
        this.tviewSubscribeDate = tviewSubscribeDate;
        this.tviewSubscribeStatus = tviewSubscribeStatus;
        this.tviewSubscribeTitle = tviewSubscribeTitle;
        this.viewCircle = viewCircle;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout, so callers get layout-specific
     * methods without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
