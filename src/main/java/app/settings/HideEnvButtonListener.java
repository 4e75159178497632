/*
 * Hides the environment settings button. It closes the popup, stores env_setting_btn_showing as
 * false, and sets the given view to GONE so it takes no layout space.
 */
package app.settings;

import android.view.View;
import android.widget.PopupWindow;

import com.belnovex.mobile.view.setting.ActivitySettingV2;

public final class HideEnvButtonListener implements View.OnClickListener {
    public final ActivitySettingV2 activity;
    public final View view;
    public final PopupWindow popup;

    public HideEnvButtonListener(ActivitySettingV2 settingV2, PopupWindow popupWindow, View view) {
        this.activity = settingV2;
        this.popup = popupWindow;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.popup.dismiss();
        this.activity.prefs.edit().putBoolean("env_setting_btn_showing", false).apply();
        this.view.setVisibility(View.GONE);
    }
}
