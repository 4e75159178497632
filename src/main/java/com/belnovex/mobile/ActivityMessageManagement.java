package com.belnovex.mobile;

import android.os.Bundle;

import app.base.BaseActivity;

/**
 * Opened from the settings hub; shows its title bar only, whose left button closes it.
 */
public class ActivityMessageManagement extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_management);
        setTitle("메시지 설정");
    }
}
