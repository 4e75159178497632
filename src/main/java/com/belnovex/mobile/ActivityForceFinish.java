/*
 * Hands off to AppUtils.finishAllActivities as soon as it is created. It sets no layout and
 * extends FragmentActivity rather than BaseActivity.
 */
package com.belnovex.mobile;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

/**
 * 모든 Activity 종료
 *
 */
public class ActivityForceFinish extends FragmentActivity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.finishAllActivities(this);
    }
}
