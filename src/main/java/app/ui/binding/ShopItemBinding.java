/*
 * View binding for a shop item row inflated from R.layout.ddd_adapter_itemshop. The static inflate
 * method inflates the layout without attaching it to the parent, then looks up ten required child
 * views one after another. It stops at the first missing view with a NullPointerException that
 * names its resource. When all ten are found, it casts the root to LinearLayout and passes every
 * view to the constructor, which only stores them. getRoot returns that LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnovex.mobile.R;

public final class ShopItemBinding implements ViewBinding {

    /**
     * Root of the inflated layout. inflate casts it, so the layout's top view must be a
     * LinearLayout.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * Found by R.id.llayoutWrap and cast to ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout wrapLayout;
    /**
     * Found by R.id.nobless_subscription_detail.
     */
    @NonNull
    public final LinearLayout subscriptionDetailLayout;
    /**
     * Found by R.id.rBtn.
     */
    @NonNull
    public final RadioButton radioButton;
    /**
     * Found by R.id.rbtn_detail_text. radioText below comes from R.id.rbtn_text.
     */
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView radioText;
    @NonNull
    public final TextView subText;
    /**
     * Found by R.id.subscriptionLayout.
     */
    @NonNull
    public final LinearLayout subscriptionLayout;
    /**
     * Found by R.id.tviewMana. priceText comes from R.id.tviewPrice.
     */
    @NonNull
    public final TextView manaText;
    @NonNull
    public final TextView priceText;
    /**
     * A plain View found by R.id.viewVerticalDashline. No widget type is required of it.
     */
    @NonNull
    public final View dashlineView;

    public ShopItemBinding(@NonNull LinearLayout rootV, @NonNull ConstraintLayout wrapLayout,
            @NonNull LinearLayout subscriptionDetailLayout, @NonNull RadioButton radioButton,
            @NonNull TextView detailText, @NonNull TextView radioText, @NonNull TextView subText,
            @NonNull LinearLayout subscriptionLayout, @NonNull TextView manaText, @NonNull TextView priceText,
            @NonNull View dashlineView) {
        this.root = rootV;
        this.wrapLayout = wrapLayout;
        this.subscriptionDetailLayout = subscriptionDetailLayout;
        this.radioButton = radioButton;
        this.detailText = detailText;
        this.radioText = radioText;
        this.subText = subText;
        this.subscriptionLayout = subscriptionLayout;
        this.manaText = manaText;
        this.priceText = priceText;
        this.dashlineView = dashlineView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }

    @NonNull
    public static ShopItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // With attachToRoot false, the layout's own root is returned and parent only supplies
        // layout parameters, so the caller must add the view itself. A null parent is allowed, but
        // then the root gets no layout parameters from a parent.
        View root = inflater.inflate(R.layout.ddd_adapter_itemshop, parent, false);

        // Each lookup searches the whole tree below root. Because of the else chain, later IDs are
        // checked only after earlier ones are found, so only the first missing ID is reported.
        ConstraintLayout wrapLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.llayoutWrap);
        if (wrapLayout == null) {
            // getResourceName turns the numeric ID into its package:type/entry name for the
            // message.
            String resourceName = root.getResources().getResourceName(R.id.llayoutWrap);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } else {
            LinearLayout subscriptionDetailLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.nobless_subscription_detail);
            if (subscriptionDetailLayout == null) {
                String resourceName = root.getResources().getResourceName(R.id.nobless_subscription_detail);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            } else {
                // A view with this ID that is not a RadioButton fails the cast with
                // ClassCastException instead of reaching the null check.
                RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(root, R.id.rBtn);
                if (radioButton == null) {
                    String resourceName = root.getResources().getResourceName(R.id.rBtn);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                } else {
                    TextView detailText = (TextView) ViewBindings.findChildViewById(root, R.id.rbtn_detail_text);
                    if (detailText == null) {
                        String resourceName = root.getResources().getResourceName(R.id.rbtn_detail_text);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    } else {
                        TextView radioText = (TextView) ViewBindings.findChildViewById(root, R.id.rbtn_text);
                        if (radioText == null) {
                            String resourceName = root.getResources().getResourceName(R.id.rbtn_text);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        } else {
                            TextView subText = (TextView) ViewBindings.findChildViewById(root, R.id.sub_text);
                            if (subText == null) {
                                String resourceName = root.getResources().getResourceName(R.id.sub_text);
                                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                            } else {
                                LinearLayout subscriptionLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.subscriptionLayout);
                                if (subscriptionLayout == null) {
                                    String resourceName = root.getResources().getResourceName(R.id.subscriptionLayout);
                                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                } else {
                                    TextView manaText = (TextView) ViewBindings.findChildViewById(root, R.id.tviewMana);
                                    if (manaText == null) {
                                        String resourceName = root.getResources().getResourceName(R.id.tviewMana);
                                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                    } else {
                                        TextView priceText = (TextView) ViewBindings.findChildViewById(root, R.id.tviewPrice);
                                        if (priceText == null) {
                                            String resourceName = root.getResources().getResourceName(R.id.tviewPrice);
                                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                        } else {
                                            // There is no cast here, so a view of any type with
                                            // this ID is accepted.
                                            View dashlineView = ViewBindings.findChildViewById(root, R.id.viewVerticalDashline);
                                            if (dashlineView == null) {
                                                String resourceName = root.getResources().getResourceName(R.id.viewVerticalDashline);
                                                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                            } else {
                                                // The root cast happens only after all lookups
                                                // succeed. A layout whose top view is not a
                                                // LinearLayout fails here with ClassCastException.
                                                return new ShopItemBinding((LinearLayout) root, wrapLayout, subscriptionDetailLayout, radioButton, detailText, radioText, subText, subscriptionLayout, manaText, priceText, dashlineView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
