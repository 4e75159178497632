/*
 * Sends touch events to one of two handlers, chosen by an integer fixed at construction. Type 0
 * calls the ViewHolder handler of WebtoonReaderPageAdapter with the target cast to that adapter.
 * Any other value calls JFWebtoonReader's handler. The handler's boolean result tells Android
 * whether the event was consumed.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webtoon;

import android.view.MotionEvent;
import android.view.View;

import com.belnovex.mobile.ddd.presentation.view.webtoon.JFWebtoonReader;

public final class WebtoonTouchListener implements View.OnTouchListener {
    // Selects which target's touch handler is invoked
    public final int listenerType;
    /**
     * This must be an instance of the class that the chosen case casts to, or onTouch throws
     * ClassCastException.
     */
    public final Object target;

    public WebtoonTouchListener(Object obj, int i) {
        this.listenerType = i;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.listenerType;
        Object obj = this.target;
        switch (i) {
            case 0:
                return WebtoonReaderPageAdapter.ViewHolder.routeLeftTouch$lambda9((WebtoonReaderPageAdapter) obj, view, motionEvent);
            default:
                return JFWebtoonReader.init$lambda6$lambda5((JFWebtoonReader) obj, view, motionEvent);
        }
    }
}
