/*
 * Loads the user's coupon and cash balances into preferences and shows them through a
 * CouponFragment. onCreate sets the window to resize for the keyboard, reads book_code, builds a
 * member-items request, loads it and logs an analytics view event. onResume rebuilds and reloads
 * the request when UserManager.isSameToken reports a changed token. Each successful response saves
 * the balances and then calls showFragment, which adds the fragment on the first success and asks
 * the existing fragment to refresh on later ones.
 */
package com.belnovex.mobile;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.analytics.AnalyticsLogger;
import app.auth2.UserManager;
import app.base.BaseActivity;
import app.booklist2.CouponFragment;
import kotlin.jvm.functions.Function0;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookSupportV2 extends BaseActivity implements ResponseListener {

    public HttpRequest request;
    public boolean loading = false;
    public int requestCode;
    public ActivityBookSupportV2 activity;
    public String bookCode;

    public CouponFragment couponFragment;

    /**
     * The fragment is created only once per activity instance, and not until a response has been
     * saved; on later loads setViewData is called on it instead, so the container is replaced only
     * once.
     */
    public final void showFragment(){
        if(couponFragment == null){
            couponFragment = new CouponFragment();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, couponFragment)
                    .commit();
        }else{
            couponFragment.setViewData();        }
    }


    public final void loadCoupons() {

        if(loading) {
            return;
        }

        setLoading(true);

        getNetManager().enqueue(requestCode, request, this, true);
    }

    public final void setLoading(boolean isLoading) {

        if(isLoading) {
            loading = true;
        }

        else if(loading) {
            loading = false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        final Window win = getWindow();
        //키보드 펼쳐질 때 레이아웃 깨지지 않도록
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        setContentView(R.layout.activity_booksupport_v2);

        activity = this;

        this.setTitle(this.getResources().getString(R.string.booksupport_v2_top_title));

        Bundle b = getIntent().getExtras();

        if (b != null) {

            if (b.containsKey("book_code"))
                bookCode = b.getString("book_code");
        }

        else {

            // Missing extras show a dialog whose callback finishes the activity; setup below still
            // runs with bookCode null.
            BelnovexAlertDialog.INSTANCE.showDialog(activity, false, null, "",
                    getResources().getString(R.string.intent_error_value),
                    "", "" ,"" ,"" , "", "", null, null, null, null, null, new Function0() {
                        @Override
                        public Object invoke() {
                            finish();
                            return null;
                        }
                    }, null);
        }

        requestCode = RequestCounter.INSTANCE.getNumber() + 1000000;

        request = ApiRequests.getMemberHaveItem(activity);

        loadCoupons();

        setToken(true);

        // Logged on every onCreate, so a recreated activity logs the view again.
        Bundle bundle = new Bundle();
        bundle.putString("action", "joa-support-view-on-support-page");
        AnalyticsLogger.INSTANCE.logEvent(this, "support_coupon", bundle);
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {

        if (ResponseHandler2.handleResponse(response, true, true)) {

            try {

                JSONObject responseBody = new JSONObject(response.body);

                JSONObject d = responseBody.getJSONObject("items");

                // A missing key makes getString throw, which skips the remaining writes and
                // showFragment and shows the API error dialog; bonus_cash is read with
                // optStringSafe instead.
                PrefsHelper.putString(activity, "int_user_cash", d.getString("cash"));

                PrefsHelper.putString(activity, "int_user_gift_coupon", d.getString("gift_coupon"));

                PrefsHelper.putString(activity, "int_user_mana", d.getString("mana"));

                PrefsHelper.putString(activity, "int_user_manuscript_coupon", d.getString("manuscript_coupon"));

                PrefsHelper.putString(activity, "str_user_nobless_date", d.getString("nobless_date"));

                PrefsHelper.putString(activity, "str_user_nobless_night_date", d.getString("nobless_night_date"));

                PrefsHelper.putString(activity, "int_user_reserve_coupon", d.getString("reserve_coupon"));

                PrefsHelper.putString(activity, "str_user_romance_bl_date", d.getString("romancebl_date"));

                PrefsHelper.putString(activity, "int_user_support_coupon", d.getString("support_coupon"));

                PrefsHelper.putString(activity, "str_user_bonus_cash", AppUtils.optStringSafe("bonus_cash", d));


                showFragment();

            } catch (JSONException e) {
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            } finally {
                setLoading(false);
            }

        } else {
            setLoading(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Compares the token the request was built with against the current one. On a change, a
        // new request is built and loaded, subject to the loading guard.
        if( !UserManager.isSameToken(activity, request) ){

            request = ApiRequests.getMemberHaveItem(activity);
            loadCoupons();
        }
    }
}
