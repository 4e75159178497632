/*
 * Click handler for an environment entry in a popup. It closes the popup first, then asks
 * ActivitySettingV2 to show the confirmation for the environment given to the constructor.
 */
package app.settings;

import android.view.View;
import android.widget.PopupWindow;

import com.belnovex.mobile.ddd.domain.entity.JEEnvironment;
import com.belnovex.mobile.view.setting.ActivitySettingV2;

public final class ApplyEnvListener implements View.OnClickListener {
    public final ActivitySettingV2 activity;
    public final JEEnvironment env;
    public final PopupWindow popup;

    public ApplyEnvListener(ActivitySettingV2 settingV2, PopupWindow popupWindow, JEEnvironment environment) {
        this.activity = settingV2;
        this.popup = popupWindow;
        this.env = environment;
    }

    @Override
    public final void onClick(View v) {
        this.popup.dismiss();
        ActivitySettingV2.showEnvironmentConfirm(this.activity, this.env);
    }
}
