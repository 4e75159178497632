/*
 * Closes the PopupDialog stored as the clicked view's tag, then opens ActivitySettingV2 from the
 * host adapter's context. The context is cast to Activity, so the host must have been built with
 * one.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.popup.PopupDialog;

import com.belnovex.mobile.view.setting.ActivitySettingV2;

/**
 * 설정화면 listener
 */
public final class SettingsOpenListener implements View.OnClickListener {
    public final FavoriteAdapter host;

    public SettingsOpenListener(FavoriteAdapter host) {
        super();
        this.host = host;
    }

    @Override
    public final void onClick(View mView) {
        ((PopupDialog) mView.getTag()).dismiss();

        // Calling overridePendingTransition(0, 0) right after startActivity turns off the enter
        // and exit animations.
        Intent intent = new Intent(host.context, ActivitySettingV2.class);
        ((Activity) this.host.context).startActivity(intent);
        ((Activity)this.host.context).overridePendingTransition(0, 0);
    }
}
