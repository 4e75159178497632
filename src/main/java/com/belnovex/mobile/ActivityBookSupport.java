/*
 * Shows the user's balance of one coupon kind, support or manuscript, chosen by the
 * book_support_type extra, and passes the entered amount to BookSupportCommitListener. onCreate
 * picks the notice, guide visibility and title from that type, builds a member-items request and
 * loads it. onResume rebuilds and reloads the request when UserManager.isSameToken reports that
 * its token no longer matches. OnNetDataComplete writes every balance from the response into
 * preferences, then shows the chosen kind's count read back from them. The loading flag keeps
 * these entry points from queuing overlapping requests.
 */
package com.belnovex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.auth2.UserManager;
import app.base.BaseActivity;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import handlers.BookSupportCommitListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookSupport extends BaseActivity implements ResponseListener {

    public HttpRequest request;

    public boolean loading = false;

    public int requestCode;

    public ActivityBookSupport activity;

    public String bookCode;
    /**
     * Only the exact value "support" selects the support coupon; any other value, including null,
     * is treated as manuscript.
     */
    public String supportType;

    public LinearLayout manuscriptGuide;
    public TextView noticeView;

    public TextView couponOwnView;
    public EditText couponInput;

    /**
     * Enqueues the current request unless one is already in flight.
     */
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
    public final void onResume() {

        super.onResume();

        // onResume also runs right after onCreate. If the token still matches, nothing is sent; if
        // it differs, the request is replaced but loadCoupons returns early while the first load
        // is still pending.
        if( !UserManager.isSameToken(activity, request) ){
            request = ApiRequests.getMemberHaveItem(activity);
            loadCoupons();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_booksupport);

        activity = this;

        Bundle b = getIntent().getExtras();

        if (b != null) {

            if (b.containsKey("book_code"))
                bookCode = b.getString("book_code");

            if (b.containsKey("book_support_type"))
                supportType = b.getString("book_support_type");
        }

        else {

            // Missing extras show an error dialog that closes the activity on tap. Setup still
            // continues with bookCode and supportType null, which selects the manuscript layout.
            DialogRegistry.INSTANCE
                    .showTagged(activity, "",
                            getResources().getString(R.string.intent_error_value),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ((PopupDialog)v.getTag()).dismiss();
                                    finish();
                                }

                            });
        }

        requestCode = RequestCounter.INSTANCE.getNumber() + 1000000;

        // Must be set here, because onResume compares its token with the current one.
        request = ApiRequests.getMemberHaveItem(activity);

        manuscriptGuide = (LinearLayout) findViewById(R.id.llayout_booksupport_manuscript_guide);

        noticeView = (TextView) findViewById(R.id.tview_booksupport_notice);

        // Example: "support" hides the manuscript guide and uses the support notice; null or any
        // other text shows the guide and the manuscript notice.
        if("support".equals(supportType)) {

            noticeView.setText(
                    this.getResources().getString(R.string.booksupport_coupon_support_notice));

            manuscriptGuide.setVisibility(View.GONE);

        } else {

            noticeView.setText(
                    this.getResources().getString(R.string.booksupport_coupon_manuscript_notice));

            manuscriptGuide.setVisibility(View.VISIBLE);
        }

        couponOwnView = (TextView) findViewById(R.id.tview_booksupport_coupon_own);
        couponInput = (EditText) findViewById(R.id.etext_booksupport_coupon_use);

        TextView commitBtn = (TextView) findViewById(R.id.tview_booksupport_commit);
        commitBtn.setOnClickListener(new BookSupportCommitListener(this));

        loadCoupons();

        setToken(true);

        if("support".equals(supportType)) {
            this.setTitle(getResources().getString(R.string.booksupport_coupon_support_title));
        }

        else {
            this.setTitle(getResources().getString(R.string.booksupport_coupon_manuscript_title));
        }
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {

        if (ResponseHandler2.handleResponse(response, true, true)) {

            try {

                JSONObject responseBody = new JSONObject(response.body);

                JSONObject d = responseBody.getJSONObject("items");

                // Each getString throws if its key is absent, so a missing key stops the run at
                // that point: keys before it are already saved, later ones are not, and the
                // balance view is not updated. bonus_cash is read with optStringSafe instead.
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

                // The count shown is read back from the preferences just written, so it matches
                // the saved value.
                if("support".equals(supportType)) {

                    couponOwnView.setText(PrefsHelper.getString(activity, "int_user_support_coupon"));

                } else {

                    couponOwnView.setText(PrefsHelper.getString(activity, "int_user_manuscript_coupon"));
                }

            } catch (JSONException e) {
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            } finally {
                // Cleared after both success and parse failure, so onResume can load again.
                setLoading(false);
            }

        } else {
            setLoading(false);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
