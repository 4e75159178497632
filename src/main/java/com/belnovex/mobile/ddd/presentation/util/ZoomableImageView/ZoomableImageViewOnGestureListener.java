/*
 * Declares callbacks for drag, fling and scale gestures, each of which receives float values.
 */
package com.belnovex.mobile.ddd.presentation.util.ZoomableImageView;

interface ZoomableImageViewOnGestureListener {
    public abstract void onDrag(float f, float f2);

    public abstract void onFling(float f, float f2, float f3, float f4);

    public abstract void onScale(float f, float f2, float f3);
}
