package app.ui.handlers;

import android.widget.CompoundButton;

import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.belnovex.mobile.ActivityIntroBanner;

/**
 * Stores the "do not open" preference for the current banner, and advances
 * to the next banner when the checkbox is ticked.
 */
public final class IntroBannerCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityIntroBanner banner;

    public IntroBannerCheckChangeListener(ActivityIntroBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ticking stores the current date-time. Unticking stores an empty string instead of
        // removing the key.
        String dateValue = isChecked ? AppUtils.getNowDateTime() : "";
        ActivityIntroBanner banner = this.banner;
        // The key ends with the banner at bannerIndex, so each banner keeps its own setting.
        PrefsHelper.putString(banner.activity, "str_app_info_banner_do_not_open_" + banner.banners[banner.bannerIndex], dateValue);
        if (isChecked) {
            banner.showNextBanner();
        }
    }
}
