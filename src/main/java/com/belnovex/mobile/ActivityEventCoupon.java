/*
 * Lets the user redeem an event coupon. The layout is bound to this activity, and onCoupon reads
 * the entered value, rejects it on the device when it is empty or shorter than 16 characters, and
 * otherwise POSTs it with the common parameters, leaving the result to CouponResultListener.
 */
package com.belnovex.mobile;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.auth2.UserManager;
import app.base.BaseActivity;
import app.net.HttpRequest;
import app.popup.DialogRegistry;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.ui.binding.EventCouponBaseBinding;
import app.ui.handlers.CouponResultListener;
import app.ui.handlers.DialogDismissListenerTwo;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

public class ActivityEventCoupon extends BaseActivity{
    public ActivityEventCoupon activity;

    public EventCouponBaseBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_event_coupon);
        // Hands this activity to the binding's layout variable.
        binding.setEventCoupon(this);
        activity = this;
        setTitle(getResources().getString(R.string.event_coupon_title));
    }

    public void onCoupon(View v) {
        String coupon = binding.couponView.getCouponValue();

        // Example: a 15-character value shows the invalid-coupon dialog and nothing is sent, while
        // a value of 16 or more characters goes on to the request.
        if (AppUtils.isEmpty2(coupon) || (AppUtils.hasText(coupon) && coupon.length() < 16)) {
            DialogRegistry.INSTANCE.showTagged(DialogManager.INSTANCE.context, "", getResources().getString( R.string.event_coupon_invalid_coupon), new DialogDismissListenerTwo());
            return;
        }

        HttpRequest request = new HttpRequest();
        request.method = "POST";
        request.setUrl(ServerConfig.INSTANCE.getString("api_host").concat(ServerConfig.INSTANCE.getString("api_event_coupon")));
        request.addAllParams(ApiRequests.buildCommonPairs(activity));
        // The token is added only when a valid one exists.
        if (UserManager.hasValidToken(activity)) {
            request.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
        }
        request.addParam("coupon", coupon);
        request.addParam("ul", "ko");

        int requestCode = RequestCounter.INSTANCE.getNumber() + 4000000;
        CouponResultListener listener = new CouponResultListener(this);
        getNetManager().enqueue(requestCode, request, listener, true);
    }
}
