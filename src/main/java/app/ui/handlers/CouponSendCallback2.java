/*
 * Handles the server reply after support coupons are used. A reply that
 * ResponseHandler2.handleResponse rejects stops everything; on success it reloads the activity's
 * coupons, marks the activity result OK, shows a toast and logs an analytics event carrying the
 * number of coupons used.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import app.analytics.AnalyticsLogger;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;

import com.belnovex.mobile.ActivityBookSupportV2;
import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Result callback for using support coupons. */
public final class CouponSendCallback2 implements ResponseListener {
    public CouponSendCallback2(ActivityBookSupportV2 activity, ActivityBookSupportV2 ctx, int heldCoupons) {
        this.activity = activity;
        // couponType is always backing, so the default toast text is the backing success string.
        this.couponType = "backing";
        this.context = ctx;
        this.useCount = heldCoupons;
    }
    public final ActivityBookSupportV2 activity;
    public final String couponType;
    public final Context context;
    public final int useCount;

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        if (!ResponseHandler2.handleResponse(response, true, true)) return;
        activity.loadCoupons();
        String msg = couponType.equals("backing")
                ? context.getResources().getString(R.string.booksupport_coupon_send_success_backing)
                : context.getResources().getString(R.string.booksupport_coupon_send_success_manuscript);
        // Override with server message if present
        try {
            // A non-empty server message replaces the default text; a body that is not JSON keeps
            // the default and still shows the toast.
            JSONObject resObj = new JSONObject(response.body);
            if (resObj.has("message") && AppUtils.hasText(AppUtils.optStringSafe("message", resObj))) {
                msg = AppUtils.optStringSafe("message", resObj);
            }
        } catch (JSONException ignored) {}
        // RESULT_OK is set here so the screen that started this activity learns coupons were
        // spent.
        activity.setResult(Activity.RESULT_OK);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        AnalyticsLogger analyticsLogger = AnalyticsLogger.INSTANCE;
        Bundle bundle = new Bundle();
        bundle.putString("action", "joa-support-use-coupons");
        // use carries the heldCoupons count given to the constructor.
        bundle.putInt("use", this.useCount);
        analyticsLogger.logEvent(this.activity, "support_coupon", bundle);
    }
}
