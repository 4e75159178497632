/*
 * Binds a purchase item row: bind looks up four child views by id and throws if any is missing,
 * using the root itself as both rootLayout and purchaseLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnovex.mobile.R;

public final class PurchaseItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout; // rootView
    @NonNull
    public final ImageView tickImage; // ddd_card_tick
    @NonNull
    public final Button purchaseButton; // llayoutPurchaseBack
    @NonNull
    public final ConstraintLayout purchaseLayout; // rootView
    @NonNull
    public final TextView commentText; // tviewPurchaseComment
    @NonNull
    public final TextView itemText; // tviewPurchaseItem

    /**
     * Stores the views as given; bind is the path that checks them for null.
     */
    public PurchaseItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView tickImage,
            @NonNull Button purchaseButton, @NonNull ConstraintLayout purchaseLayout, @NonNull TextView commentText,
            @NonNull TextView itemText) {
        this.rootLayout = rootLayout;
        this.tickImage = tickImage;
        this.purchaseButton = purchaseButton;
        this.purchaseLayout = purchaseLayout;
        this.commentText = commentText;
        this.itemText = itemText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PurchaseItemBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the view that was not found.
        int id;
        // Each missing view breaks out of this block to the throw below; only a full set of views
        // reaches the return.
        missingId: {
            id = R.id.ddd_card_tick;
            ImageView tickImage = ViewBindings.findChildViewById(rootView, id);
            if (tickImage == null) {
                break missingId;
            }

            id = R.id.llayoutPurchaseBack;
            Button purchaseButton = ViewBindings.findChildViewById(rootView, id);
            if (purchaseButton == null) {
                break missingId;
            }

            // No lookup here: the root must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            ConstraintLayout purchaseLayout = (ConstraintLayout) rootView;

            id = R.id.tviewPurchaseComment;
            TextView commentText = ViewBindings.findChildViewById(rootView, id);
            if (commentText == null) {
                break missingId;
            }

            id = R.id.tviewPurchaseItem;
            TextView itemText = ViewBindings.findChildViewById(rootView, id);
            if (itemText == null) {
                break missingId;
            }

            // The root is cast again, so rootLayout and purchaseLayout refer to the same object.
            return new PurchaseItemBinding((ConstraintLayout) rootView, tickImage, purchaseButton, purchaseLayout,
                    commentText, itemText);
        }
        // For example, if tviewPurchaseItem is absent, id still holds R.id.tviewPurchaseItem here
        // and the message ends with its resource name in package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
