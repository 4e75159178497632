/*
 * Shows the intro layout and immediately starts HybridActivity as the root of a fresh task, so
 * this screen is removed from the back stack.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseActivity;

import com.belnovex.mobile.hybrid.HybridActivity;

public class ActivityIntro extends BaseActivity{

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		Intent mainIntent = new Intent(ActivityIntro.this,HybridActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the current task before the launch, leaving
		// HybridActivity alone in it.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ActivityIntro.this.startActivity(mainIntent);
	}
}
