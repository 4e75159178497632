/*
 * Requests a logout through UserManager as soon as it is created, using this activity's loader
 * manager; it sets no layout of its own.
 */
package com.belnovex.mobile;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import app.auth2.UserManager;
import app.base.BaseActivity;

public class ActivityLogOut extends BaseActivity {

    public ActivityLogOut() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserManager.requestLogout(this, LoaderManager.getInstance(this),true);
    }

}
