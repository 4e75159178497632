/*
 * Entry screen that sets its own layout and immediately starts HybridActivity with SINGLE_TOP,
 * NEW_TASK and CLEAR_TASK, so HybridActivity starts a fresh task.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseActivity;

import com.belnovex.mobile.hybrid.HybridActivity;

/**
 * 진입용 베이스 화면 Activity
 *
 */
public class ActivityHome extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

		Intent mainIntent = new Intent(this, HybridActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainIntent);
    }
}
