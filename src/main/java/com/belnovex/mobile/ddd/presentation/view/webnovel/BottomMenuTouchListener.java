/*
 * Routes a touch to a static consume method on either the webtoon or the webnovel bottom menu,
 * chosen by caseId. No menu instance is held, and the handler's boolean is returned as the flag
 * that tells Android whether the touch was consumed.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.MotionEvent;
import android.view.View;

import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderBottomMenu;

public final class BottomMenuTouchListener implements View.OnTouchListener {
    // Selects which handler this listener forwards to.
    public final int caseId;

    public BottomMenuTouchListener(int caseId) {
        this.caseId = caseId;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.caseId != 0) {
            return WebtoonReaderBottomMenu.consumeTouchEvent(view, motionEvent);
        }
        return ReaderBottomMenu.consumeTouchMove(view, motionEvent);
    }
}
