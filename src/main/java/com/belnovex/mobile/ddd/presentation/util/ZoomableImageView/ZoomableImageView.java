/*
 * Draws the image through one matrix built from two parts: baseMatrix fits the drawable into the
 * view, and zoomMatrix holds the user's pinch and pan in view coordinates. Touches go to the
 * custom listener, then to a ScaleGestureDetector and a GestureDetector, and single-finger moves
 * become onDrag calls. Every change ends in applyMatrix, which combines the two matrices and
 * installs the result. The fit is recomputed whenever the drawable, size or scale type changes,
 * and a new drawable also clears the zoom.
 */
package com.belnovex.mobile.ddd.presentation.util.ZoomableImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of one webtoon page that can be pinched (up to maximumScale) and dragged while zoomed.
 * Every touch is also handed to the custom touch listener, which the page adapter uses to pass taps
 * and flings on to the reader's gesture detectors.
 */
public class ZoomableImageView extends AppCompatImageView implements ZoomableImageViewOnGestureListener {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private float maximumScale = 3f;
    private float lastX;
    private float lastY;
    private ZoomableImageViewTouchListener customTouchListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The super call skips the override below. The view therefore really draws through its
        // matrix, while the override only records which fit to use.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                ZoomableImageView.this.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                return true;
            }
        });
        gestureDetector.setOnDoubleTapListener(null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ZoomableImageView.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public float getMaximumScale() {
        return maximumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    /**
     * The zoom applied on top of the fitted image; 1 means not zoomed.
     */
    public float getScale() {
        zoomMatrix.getValues(values);
        // Only the x scale is read. Pinches scale both axes equally, so it stands for the zoom.
        return values[Matrix.MSCALE_X];
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }

    public void setOnCustomTouchListener(ZoomableImageViewTouchListener listener) {
        customTouchListener = listener;
    }

    private ScaleType fitScaleType = ScaleType.FIT_CENTER;

    @Override
    public void setScaleType(ScaleType scaleType) {
        // FIT_START / FIT_END choose where the fitted image sits; zooming always draws through the
        // matrix. ImageView's constructor may call this before the fields are set.
        if (zoomMatrix == null) {
            return;
        }
        fitScaleType = scaleType;
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomMatrix == null) {
            return;
        }
        // Clearing the zoom first means a new image always opens at the fitted size.
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        baseMatrix.reset();
        if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Fits the whole image and centres it vertically, while dx picks the horizontal side.
            // Example: a 1080x1000 view and a 600x800 image give scale min(1.8, 1.25) = 1.25. The
            // image becomes 750x1000 with 330 px to spare, so dx is 0 for FIT_START, 330 for
            // FIT_END and 165 otherwise.
            float scale = Math.min((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight());
            float dx = width - drawable.getIntrinsicWidth() * scale;
            float dy = (height - drawable.getIntrinsicHeight() * scale) / 2f;
            if (fitScaleType == ScaleType.FIT_START) {
                dx = 0f;
            } else if (fitScaleType != ScaleType.FIT_END) {
                dx = dx / 2f;
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(dx, dy);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the zoom after the fit, so zoom translations and focus points are in
        // view pixels.
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (customTouchListener != null) {
            customTouchListener.onTouch(this, event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pan only happens with one finger and no pinch running. lastX and lastY update
                // on every move, so the next delta starts from here.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    onDrag(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // While zoomed the page keeps the gesture, so the pager does not swipe away.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // At scale 1 drags are dropped, so an unzoomed page cannot be moved off its fitted spot.
        if (getScale() > 1f) {
            zoomMatrix.postTranslate(dx, dy);
            applyMatrix();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A fling needs no movement of its own; the reader's detectors turn pages on it.
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float target = getScale() * scaleFactor;
        // Clamps the step so the zoom lands inside 1 to maximumScale. Example with maximumScale 3:
        // at 2.5, a factor of 1.5 would give 3.75, so it becomes 3 / 2.5 = 1.2 and the zoom ends
        // at 3. At 1.2, a factor of 0.5 becomes 1 / 1.2 and the zoom ends at 1.
        if (target < 1f) {
            scaleFactor = 1f / getScale();
        } else if (target > maximumScale) {
            scaleFactor = maximumScale / getScale();
        }
        zoomMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        // The reset also drops the pan, so zooming fully out snaps the image back to its fitted
        // position.
        if (getScale() <= 1f) {
            zoomMatrix.reset();
        }
        applyMatrix();
    }
}
