package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseActivity;

/*
 * 충전소
 */
public class ActivityFreeCash extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //충전소
        Intent getRewardPointIntent = new Intent(this, ActivityEltetec.class);
        // Forwards straight to ActivityEltetec; this activity sets no layout of its own.
        getRewardPointIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(getRewardPointIntent);
        finish();
    }
}
