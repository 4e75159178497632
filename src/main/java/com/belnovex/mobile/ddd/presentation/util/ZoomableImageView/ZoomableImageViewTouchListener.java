/*
 * Declares a single callback that receives a view and its touch event and returns nothing.
 */
package com.belnovex.mobile.ddd.presentation.util.ZoomableImageView;

import android.view.MotionEvent;
import android.view.View;

public interface ZoomableImageViewTouchListener {
    public abstract void onTouch(View view, MotionEvent motionEvent);
}
