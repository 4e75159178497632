/*
 * Forwards a touch to the static consume method of the top menu for a nonzero caseId or of the
 * bottom menu for 0. No menu instance is held, and the returned boolean tells Android whether the
 * touch was consumed.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.MotionEvent;
import android.view.View;

public final class ReaderMenuTouchListener implements View.OnTouchListener {
    // Selects which handler this listener forwards to.
    public final int caseId;

    public ReaderMenuTouchListener(int caseId) {
        this.caseId = caseId;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.caseId != 0) {
            return ReaderTopMenu.consumeTouch(view, motionEvent);
        }
        return ReaderBottomMenu.consumeTouch(view, motionEvent);
    }
}
