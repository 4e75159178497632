/*
 * Holds the views of the cash voucher tab as final non-null fields, including a nested
 * PurchaseItemBinding for the included result block. The constructor takes the views under the
 * names shown in the trailing field comments and stores four of them under different field names.
 * getRoot returns the ConstraintLayout root. Nothing is looked up here, so the caller decides
 * which view goes into which field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Views of ddd_itemshop_voucher (the cash voucher tab), found by ItemShopVoucherFragment.
 */
public final class ItemShopBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView bonusVoucher; // bonus_voucher
    @NonNull
    public final LinearLayout clayoutBottom;
    @NonNull
    public final ImageView dddIcoMana;
    @NonNull
    public final ImageView dddIcoWon;
    @NonNull
    public final LottieAnimationView firstPay;
    @NonNull
    public final ImageView imageTicketBanner;
    /**
     * A whole child binding rather than a single view; the views of the included purchase result
     * block are reached through its own fields.
     */
    @NonNull
    public final PurchaseItemBinding includeItemshopResult;
    @NonNull
    public final ImageView iviewQues;
    @NonNull
    public final CardView layoutTicketBanner;
    @NonNull
    public final LinearLayout llayoutPop;
    /**
     * Typed as Button, so click and enabled-state calls apply to it directly.
     */
    @NonNull
    public final Button llayoutPurchase;
    @NonNull
    public final LinearLayout spinnerArrow; // llayoutSpinnerWrap
    @NonNull
    public final LinearLayout llayoutWrap;
    @NonNull
    public final LinearLayout llayoutWrapBefore;
    @NonNull
    public final RecyclerView itemRecycler; // rView
    @NonNull
    public final TextView spinner;
    @NonNull
    public final TextView tviewMemberStatus;
    @NonNull
    public final TextView tviewMemberStatus2;
    @NonNull
    public final TextView bonusText; // tviewNoblessStatus
    @NonNull
    public final TextView tviewUser;
    @NonNull
    public final ImageView productImage; // userStatus

    /**
     * Four parameters keep their trailing-comment names while the fields differ:
     * llayoutSpinnerWrap goes to spinnerArrow, rView to itemRecycler, tviewNoblessStatus to
     * bonusText and userStatus to productImage. Renaming either side must keep this pairing in the
     * assignments below. Same-typed neighbours, such as the ImageViews, can be swapped without any
     * compile error.
     */
    public ItemShopBinding(@NonNull ConstraintLayout root, @NonNull TextView bonusVoucher,
            @NonNull LinearLayout clayoutBottom, @NonNull ImageView dddIcoMana, @NonNull ImageView dddIcoWon,
            @NonNull LottieAnimationView firstPay, @NonNull ImageView imageTicketBanner,
            @NonNull PurchaseItemBinding includeItemshopResult, @NonNull ImageView iviewQues,
            @NonNull CardView layoutTicketBanner, @NonNull LinearLayout llayoutPop, @NonNull Button llayoutPurchase,
            @NonNull LinearLayout llayoutSpinnerWrap, @NonNull LinearLayout llayoutWrap,
            @NonNull LinearLayout llayoutWrapBefore, @NonNull RecyclerView rView, @NonNull TextView spinner,
            @NonNull TextView tviewMemberStatus, @NonNull TextView tviewMemberStatus2,
            @NonNull TextView tviewNoblessStatus, @NonNull TextView tviewUser, @NonNull ImageView userStatus) {
        this.root = root;
        this.bonusVoucher = bonusVoucher;
        this.clayoutBottom = clayoutBottom;
        this.dddIcoMana = dddIcoMana;
        this.dddIcoWon = dddIcoWon;
        this.firstPay = firstPay;
        this.imageTicketBanner = imageTicketBanner;
        this.includeItemshopResult = includeItemshopResult;
        this.iviewQues = iviewQues;
        this.layoutTicketBanner = layoutTicketBanner;
        this.llayoutPop = llayoutPop;
        this.llayoutPurchase = llayoutPurchase;
        // Stored under a different name than the parameter; the itemRecycler, bonusText and
        // productImage assignments further down do the same.
        this.spinnerArrow = llayoutSpinnerWrap;
        this.llayoutWrap = llayoutWrap;
        this.llayoutWrapBefore = llayoutWrapBefore;
        this.itemRecycler = rView;
        this.spinner = spinner;
        this.tviewMemberStatus = tviewMemberStatus;
        this.tviewMemberStatus2 = tviewMemberStatus2;
        this.bonusText = tviewNoblessStatus;
        this.tviewUser = tviewUser;
        this.productImage = userStatus;
    }

    /**
     * Returns the ConstraintLayout type rather than View, so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
