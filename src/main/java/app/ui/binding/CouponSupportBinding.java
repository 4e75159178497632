/*
 * Resolves a support coupon tab's eight child views by id and stores them with the root as fields.
 * These are a nickname text and status image, cash and mana texts with their icons, a coupon count
 * input and a purchase button. bind checks that every view is present before building; the public
 * constructor lets a caller pass views it found itself, with no checks.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnovex.mobile.R;

/**
 * Views of ddd_itemshop_support_coupon (the support coupon tab), used by CouponFragment.
 */
public final class CouponSupportBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final TextView nickname; // tviewUser
    @NonNull
    public final TextView cashText; // tviewMemberStatus
    @NonNull
    public final TextView manaText; // tviewMemberStatus2
    @NonNull
    public final ImageView userStatus;
    @NonNull
    public final ImageView manaIcon; // ddd_ico_mana
    @NonNull
    public final ImageView wonIcon; // ddd_ico_won
    @NonNull
    public final EditText countInput; // etext_coupon_count
    /**
     * Declared as Button, so the view under llayoutPurchase must be a Button or a subclass. Any
     * other class makes bind fail with ClassCastException instead of the missing-view message.
     */
    @NonNull
    public final Button purchaseButton; // llayoutPurchase

    /**
     * Stores arguments without checks, so unlike bind it guarantees nothing about presence. The
     * three TextViews and three ImageViews must come in their declared order.
     */
    public CouponSupportBinding(@NonNull View root, @NonNull TextView nickname, @NonNull TextView cashText,
            @NonNull TextView manaText, @NonNull ImageView userStatus, @NonNull ImageView manaIcon,
            @NonNull ImageView wonIcon, @NonNull EditText countInput, @NonNull Button purchaseButton) {
        this.root = root;
        this.nickname = nickname;
        this.cashText = cashText;
        this.manaText = manaText;
        this.userStatus = userStatus;
        this.manaIcon = manaIcon;
        this.wonIcon = wonIcon;
        this.countInput = countInput;
        this.purchaseButton = purchaseButton;
    }

    /**
     * Returns whatever view was passed as root; for an instance made by bind, that is rootView.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Throws naming the first required view that the layout lacks.
     */
    @NonNull
    public static CouponSupportBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup and read after the block, so it always holds the last
        // id tried when a break happens.
        int id;
        // Labeled block: every failed lookup breaks out to the single throw below, so the error
        // message is built in one place instead of once per view.
        missingId: {
            id = R.id.tviewUser;
            TextView nickname = ViewBindings.findChildViewById(rootView, id);
            if (nickname == null) {
                // Leaving here skips every later lookup, so only the first absent view is reported
                // even if several are missing.
                break missingId;
            }
            id = R.id.tviewMemberStatus;
            TextView cashText = ViewBindings.findChildViewById(rootView, id);
            if (cashText == null) {
                break missingId;
            }
            id = R.id.tviewMemberStatus2;
            TextView manaText = ViewBindings.findChildViewById(rootView, id);
            if (manaText == null) {
                break missingId;
            }
            id = R.id.userStatus;
            ImageView userStatus = ViewBindings.findChildViewById(rootView, id);
            if (userStatus == null) {
                break missingId;
            }
            id = R.id.ddd_ico_mana;
            ImageView manaIcon = ViewBindings.findChildViewById(rootView, id);
            if (manaIcon == null) {
                break missingId;
            }
            id = R.id.ddd_ico_won;
            ImageView wonIcon = ViewBindings.findChildViewById(rootView, id);
            if (wonIcon == null) {
                break missingId;
            }
            id = R.id.etext_coupon_count;
            EditText countInput = ViewBindings.findChildViewById(rootView, id);
            if (countInput == null) {
                break missingId;
            }
            id = R.id.llayoutPurchase;
            Button purchaseButton = ViewBindings.findChildViewById(rootView, id);
            if (purchaseButton == null) {
                break missingId;
            }
            // Reached only when all eight lookups succeed; rootView becomes the root field
            // unchanged.
            return new CouponSupportBinding(rootView, nickname, cashText, manaText, userStatus, manaIcon, wonIcon,
                    countInput, purchaseButton);
        }
        // Runs only after a break. For example, a layout lacking the count input yields a message
        // ending in id/etext_coupon_count.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
