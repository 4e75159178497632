/*
 * Click handler for the fixed release environment entry. It does not take an environment from the
 * list; it builds a hard-coded JEEnvironment on each click, closes the popup, and goes through the
 * same confirmation step as ApplyEnvListener.
 */
package app.settings;

import android.view.View;
import android.widget.PopupWindow;

import com.belnovex.mobile.ddd.domain.entity.JEEnvironment;
import com.belnovex.mobile.view.setting.ActivitySettingV2;

public final class ReleaseEnvListener implements View.OnClickListener {
    public final ActivitySettingV2 activity;
    public final PopupWindow popup;

    public ReleaseEnvListener(ActivitySettingV2 settingV2, PopupWindow popupWindow) {
        this.activity = settingV2;
        this.popup = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        // The entry is keyed release and carries the service, API, auth, writer and webtoon base
        // URLs in the constructor's argument order. This order must match the JEEnvironment
        // constructor.
        JEEnvironment environment = new JEEnvironment("release", "운영", "운영환경입니다.", "https://www.novelsite.example", "https://api.novelsite.example", "https://api-auth.novelsite.example", "https://api-writer.novelsite.example", "https://auth.novelsite.example", "https://writer.novelsite.example", "https://webtoon-api.novelsite.example", "https://webtoon.novelsite.example", "RELEASE", "", "2000-01-01 00:00:00", "3000-01-01 00:00:00", "");
        this.popup.dismiss();
        ActivitySettingV2.showEnvironmentConfirm(this.activity, environment);
    }
}
