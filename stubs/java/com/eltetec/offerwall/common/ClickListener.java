// Stand-in for the Eltetec offerwall SDK's click listener (not served here): ignores a second tap within half a second.
package com.eltetec.offerwall.common;

import android.os.SystemClock;
import android.view.View;

public abstract class ClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
