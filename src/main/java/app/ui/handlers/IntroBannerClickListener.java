/*
 * Advances the intro banner screen by calling showNextBanner on the captured activity. It stores
 * no preference, unlike the checkbox listener for the same screen.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityIntroBanner;

/** Shows the next intro banner. */
public final class IntroBannerClickListener implements View.OnClickListener {
    public final ActivityIntroBanner banner;

    public IntroBannerClickListener(ActivityIntroBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onClick(View v) {
        int i = ActivityIntroBanner.START_INDEX;
        this.banner.showNextBanner();
    }
}
