/*
 * Scroller whose scrolls all run for the public duration field, 600 milliseconds unless changed,
 * ignoring any duration the caller passes; a change to the field applies from the next scroll.
 */
package app.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller {

    public int duration = 600;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    // 요청된 시간 대신 항상 고정된 duration 으로 스크롤한다
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form also uses the field, replacing Scroller's own default duration.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
