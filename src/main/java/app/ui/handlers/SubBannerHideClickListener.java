/*
 * Hides the sub-banner popup for now and records when the user asked for it to stay closed. The
 * time is stored per banner in preferences before the popup is hidden.
 */
package app.ui.handlers;

import android.view.View;

import app.prefs.PrefsHelper;
import app.util.AppUtils;

/**
 * Stores the current time as this banner's do-not-open timestamp and hides
 * the popup.
 */
public final class SubBannerHideClickListener implements View.OnClickListener {
    public final SubBannerPopup listener;

    public SubBannerHideClickListener(SubBannerPopup listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        String nowDateTime = AppUtils.getNowDateTime();
        SubBannerPopup listener = this.listener;
        // The key is the fixed prefix plus bannerKey, giving one timestamp per banner; a later tap
        // overwrites it.
        PrefsHelper.putString(listener.context, "jsonobject_app_info_sub_banner_do_not_open_prefix__" + listener.bannerKey, nowDateTime);
        listener.hidePopup();
    }
}
