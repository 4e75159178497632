package com.belnovex.mobile.ddd.presentation.view.webtoon;

import android.view.MotionEvent;
import android.view.View;

/**
 * WebtoonReaderBottomMenu / WebtoonReaderTopMenu 의 touch 처리를 kind 로 분기하는 touch listener.
 */
public final class WebtoonMenuTouchListener implements View.OnTouchListener {

    public final int kind;

    // region Constructor
    /**
     * @param kind 0=bottom menu (WebtoonReaderBottomMenu.consumeTouch), 그 외=top menu (WebtoonReaderTopMenu.consumeTouch)
     */
    public WebtoonMenuTouchListener(int kind) {
        this.kind = kind;
    }
    // endregion

    // region implementation of View.OnTouchListener
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any kind other than 0, including negative or unknown values, falls through to the top
        // menu. The returned boolean tells the view whether the event was consumed.
        switch (this.kind) {
            case 0:
                return WebtoonReaderBottomMenu.consumeTouch(view, event);
            case 1:
            default:
                return WebtoonReaderTopMenu.consumeTouch(view, event);
        }
    }
    // endregion
}
