/*
 * Shows the settings screen: onCreate sets the layout, the token flag and the title, and onStart
 * adds a SettingFragment to the center container on the first start only.
 */
package com.belnovex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;

import lib.app.core.base.BaseActivity;
import lib.app.core.fragment.SettingFragment;

public class ActivitySetting extends BaseActivity
{
    public SettingFragment fragment;

    /**
     * Starts false on each new instance, so a recreated activity commits another replace, while
     * later onStart calls on the same instance keep the existing fragment.
     */
    public boolean fragmentAdded = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setToken(true);

        setTitle(getResources().getString(R.string.setting_title_act));
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // 프래그먼트가 추가되지 않았다면 처음 한 번만 추가한다.
        if(!fragmentAdded)
        {
            fragment = new SettingFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.setting_container_center, fragment).commit();
            fragmentAdded = true;
        }
    }
}
