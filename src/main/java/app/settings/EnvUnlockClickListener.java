/*
 * Counts taps on a view in the settings screen. Each tap cancels the pending resetExitTapRunnable.
 * Taps one to nine post it again with a 1500 ms delay, so a pause that long lets it run before the
 * next tap. The tenth tap resets the count and fetches the environment list only if
 * env_setting_btn_showing is false.
 */
package app.settings;

import android.os.Handler;
import android.view.View;

import com.belnovex.mobile.view.setting.ActivitySettingV2;

public final class EnvUnlockClickListener implements View.OnClickListener {

    public final ActivitySettingV2 activity;

    public EnvUnlockClickListener(ActivitySettingV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivitySettingV2 activitySettingV2 = activity;
        // The preference is read before the count changes; it only matters when this tap is the
        // tenth.
        boolean showingSettingsButton = activitySettingV2.prefs.getBoolean("env_setting_btn_showing", false);

        activitySettingV2.exitTapCount = activitySettingV2.exitTapCount + 1;

        Handler mainHandler = activitySettingV2.mainHandler;
        Runnable resetExitTapRunnable = activitySettingV2.resetExitTapRunnable;
        mainHandler.removeCallbacks(resetExitTapRunnable);

        // the tenth tap in a row opens the environment list
        if (activitySettingV2.exitTapCount == 10) {
            if (!showingSettingsButton)
                activitySettingV2.fetchEnvironmentList();
            activitySettingV2.exitTapCount = 0;
        } else {
            mainHandler.postDelayed(resetExitTapRunnable, 1500);
        }
    }
}
