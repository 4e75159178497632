/*
 * Handles the reply to a coupon request on the event coupon screen. When the response passes the
 * shared checks and its JSON status is 1, the server message is shown in a dialog; other status
 * values show nothing. Pressing the dialog's button dismisses it and asks UserManager for push
 * status. Once that callback fires, the reply's optional link is followed as an in-app deep link.
 * Bad JSON shows the generic API error dialog.
 */
package app.ui.handlers;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;

import app.auth2.UserManager;
import app.deeplink.DeepLinkType;
import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.util.AppUtils;
import app.util.DialogManager;
import com.belnovex.mobile.ActivityEventCoupon;
import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class CouponResultListener implements ResponseListener {

    public final ActivityEventCoupon coupon;

    public CouponResultListener(ActivityEventCoupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        DialogManager dialogManager = DialogManager.INSTANCE;
        // When handleResponse returns false, this listener does nothing further.
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                JSONObject json = new JSONObject(response.body);
                if (json.getInt("status") == 1) {
                    String message = json.getString("message");
                    // The link is captured as final so the nested callbacks can still use it after
                    // this method returns.
                    final String link = AppUtils.optStringSafe("link", json);
                    DialogRegistry.INSTANCE.showTagged(
                            dialogManager.context, "", message,
                            new android.view.View.OnClickListener() {
                                @Override
                                public final void onClick(android.view.View view) {
                                    ((PopupDialog) view.getTag()).dismiss();
                                    UserManager.requestPushStatus(coupon.activity,
                                            LoaderManager.getInstance(coupon.activity),
                                            new BooleanCallback() {
                                                @Override
                                                public final void onResult(boolean result) {
                                                    // An empty link ends the flow here, after the dialog
                                                    // and the push-status request have already run.
                                                    if (AppUtils.hasText(link)) {
                                                        Uri uri = Uri.parse(link);
                                                        AppCompatActivity host = coupon.activity;
                                                        String authority = "";
                                                        boolean isDeepLink = false;
                                                        if (uri != null) {
                                                            try {
                                                                // Only links that use the app's own data scheme,
                                                                // taken from a string resource, are considered; any
                                                                // other scheme leaves isDeepLink false.
                                                                if (host.getResources().getString(R.string.belnovex_data_scheme).equals(uri.getScheme())) {
                                                                    // The authority is upper-cased with Locale.ROOT so
                                                                    // it can match enum constant names on any device
                                                                    // locale; for example abc becomes ABC.
                                                                    authority = uri.getAuthority().toUpperCase(Locale.ROOT);
                                                                    try {
                                                                        // Enum valueOf throws for a name with no matching
                                                                        // constant rather than returning null, so the flag
                                                                        // is true exactly when the authority names a
                                                                        // DeepLinkType.
                                                                        isDeepLink = DeepLinkType.valueOf(authority) != null;
                                                                    } catch (Exception e) {
                                                                        // not a known deep link type
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                // Any failure here, such as a link without an
                                                                // authority, resets authority and leaves the link
                                                                // unopened.
                                                                authority = "";
                                                            }
                                                        }
                                                        // The link is opened only for a matched type, with
                                                        // the coupon screen's activity as host.
                                                        if (isDeepLink) {
                                                            try {
                                                                DeepLinkType.valueOf(authority).open(host, uri, false);
                                                            } catch (IllegalArgumentException e) {
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                    );
                }
            } catch (JSONException e) {
                // The error dialog uses the DialogManager context, not the coupon activity.
                AppUtils.showApiErrorDialog(
                        dialogManager.context, null);
            }
        }
    }
}
