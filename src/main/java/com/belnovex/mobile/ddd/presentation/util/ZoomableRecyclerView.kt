/*
 * Adds pinch zoom to the list by drawing it scaled and shifted instead of changing its layout.
 * Touch handling sets scaleFactor, translateX and focusY, and dispatchDraw reads them. translateX
 * is clamped so the zoomed content never leaves a gap at the sides.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

/**
 * The webtoon reader's scroll view: a vertical list that can also be pinched to zoom (once
 * enableScale(true) is called, up to the max scale factor) and panned sideways while zoomed.
 */
class ZoomableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {
    private var isScaleEnabled = false
    private var mMaxScaleFactor = 3f
    private var scaleFactor = 1f
    private var translateX = 0f
    private var focusY = 0f
    private var lastX = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Example: at 2.5, a pinch factor of 1.5 gives 3.75, which is clamped to 3 with the
            // default maximum. The translation is clamped again because a smaller zoom allows less
            // shift.
            scaleFactor = (scaleFactor * detector.scaleFactor).coerceIn(1f, mMaxScaleFactor)
            focusY = detector.focusY
            clampTranslation()
            invalidate()
            return true
        }
    })

    fun enableScale(enable: Boolean) {
        isScaleEnabled = enable
        if (!enable) {
            scaleFactor = 1f
            translateX = 0f
            invalidate()
        }
    }

    /**
     * The current scale is not clamped again here; the new limit applies from the next pinch.
     */
    fun setMMaxScaleFactor(maxScaleFactor: Float) {
        mMaxScaleFactor = maxScaleFactor
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (isScaleEnabled) {
            scaleDetector.onTouchEvent(e)
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> lastX = e.x
                // When one of two fingers lifts, the remaining finger's x becomes the reference,
                // so the pan does not jump.
                MotionEvent.ACTION_POINTER_UP -> lastX = e.getX(if (e.actionIndex == 0) 1 else 0)
                MotionEvent.ACTION_MOVE -> {
                    if (scaleFactor > 1f && !scaleDetector.isInProgress) {
                        translateX += e.x - lastX
                        clampTranslation()
                        invalidate()
                    }
                    lastX = e.x
                }
            }
            // While pinching, the list does not scroll. Otherwise super still scrolls it
            // vertically during a sideways pan.
            if (scaleDetector.isInProgress) return true
        }
        return super.onTouchEvent(e)
    }

    private fun clampTranslation() {
        // The zoomed content may move at most as far as it sticks out on either side.
        val maxShift = width * (scaleFactor - 1f) / 2f
        translateX = translateX.coerceIn(-maxShift, maxShift)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (scaleFactor > 1f) {
            canvas.save()
            canvas.translate(translateX, 0f)
            canvas.scale(scaleFactor, scaleFactor, width / 2f, focusY)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else {
            super.dispatchDraw(canvas)
        }
    }
}
