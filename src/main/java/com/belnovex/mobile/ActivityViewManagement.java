package com.belnovex.mobile;

import android.os.Bundle;

import app.base.BaseActivity;

/**
 * Opened from the settings hub; shows its title bar only, whose left button closes it.
 */
public class ActivityViewManagement extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_management);
        setTitle("메인 뷰 관리");
    }
}
