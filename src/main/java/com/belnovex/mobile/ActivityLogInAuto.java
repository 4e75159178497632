/*
 * Starts a login with the auto-login id and password stored in preferences as soon as it is
 * created, passing an optional message taken from the intent extras. The after_link extra is kept
 * in afterLink but is not passed to the login call.
 */
package com.belnovex.mobile;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import app.auth2.UserManager;
import app.base.BaseActivity;
import app.prefs.PrefsHelper;

public class ActivityLogInAuto extends BaseActivity {

    public String afterLink;
    public String loginMessage = "";

    public ActivityLogInAuto() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundleExtras = getIntent().getExtras();
        if (bundleExtras != null) {
            if (bundleExtras.containsKey("after_link")) {
                afterLink = bundleExtras.getString("after_link");
            }

            if (bundleExtras.containsKey("login_message")) {
                // loginMessage stays an empty string when the extra is absent.
                loginMessage = bundleExtras.getString("login_message");
            }
        }

        UserManager.requestLogin(this, LoaderManager.getInstance(this), PrefsHelper.getString(this, "str_login_auto_id"), PrefsHelper.getString(ActivityLogInAuto.this, "str_login_auto_pw"), loginMessage);
    }

}
