/*
 * Handles the reply to sending a coupon. On an accepted response it shows a tagged popup with a
 * success message, and the popup's button dismisses it and reloads the coupons.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.View;

import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.ActivityBookSupport;
import com.belnovex.mobile.R;

public final class CouponSendCallback implements ResponseListener {

    public final ActivityBookSupport support;
    public final Context context;

    /**
     * Both arguments are of the same activity type. The second is kept as the Context used for the
     * dialog and its resources.
     */
    public CouponSendCallback(final ActivityBookSupport support, final ActivityBookSupport context) {
        this.support = support;
        this.context = context;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 response) {
        if(ResponseHandler2.handleResponse(response, true, true)) {
            DialogRegistry.INSTANCE.showTagged(context, "", context.getResources().getString(R.string.booksupport_coupon_send_success), new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    ((PopupDialog) view.getTag()).dismiss();
                    support.loadCoupons();
                }
            });
        }
    }
}
