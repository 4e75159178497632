/*
 * Stops an app bar's running fling as soon as a new touch goes down, so the finger grabs the bar
 * instead of competing with the animation. It reaches the superclass's private fling runnable and
 * scroller through reflection, trying one field name and then a fallback name, and cancels both
 * before passing the event on to the normal handling.
 */
package com.belnovex.mobile.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import java.lang.reflect.Field

class AppBarStopFlingBehavior : AppBarLayout.Behavior {
    constructor()
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    companion object {
        @Throws(NoSuchFieldException::class)
        fun findSuperclassField(name: String, fallbackName: String): Field? {
            return try {
                // Looks two classes above this one for name and, on failure, three classes above
                // for fallbackName; a missing fallback throws NoSuchFieldException to the caller.
                AppBarStopFlingBehavior::class.java.superclass?.superclass?.getDeclaredField(name)
            } catch (e: NoSuchFieldException) {
                AppBarStopFlingBehavior::class.java.superclass?.superclass?.superclass?.getDeclaredField(fallbackName)
            }
        }
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        ev: MotionEvent
    ): Boolean {
        val appBarLayout: AppBarLayout = child
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            try {
                val mFlingRunnableField = findSuperclassField(
                    "mFlingRunnable",
                    "flingRunnable"
                )
                mFlingRunnableField?.setAccessible(true)
                val mScrollerField = findSuperclassField(
                    "mScroller",
                    "scroller"
                )
                mScrollerField?.setAccessible(true)
                // A null or mistyped field value becomes null here instead of an exception.
                val mFlingRunnable: Runnable? = try {
                    mFlingRunnableField?.get(this) as Runnable
                } catch (t: Throwable) {
                    //don't care
                    null
                }
                val mScroller: OverScroller? = try {
                    mScrollerField?.get(this) as OverScroller
                } catch (t: Throwable) {
                    //don't care
                    null
                }
                if (mFlingRunnable != null) {
                    // Removing the posted runnable keeps the next fling frame from running, and
                    // the field is then cleared to null.
                    appBarLayout.removeCallbacks(mFlingRunnable)
                    mFlingRunnableField?.set(this, null)
                }
                if (mScroller != null && !mScroller.isFinished) {
                    mScroller.abortAnimation()
                }
            } catch (e: NoSuchFieldException) {
            } catch (e: IllegalAccessException) {
            }
        }
        // Every event, including a handled ACTION_DOWN, still goes to the default behavior, so
        // dragging keeps working.
        return super.onInterceptTouchEvent(parent, appBarLayout, ev)
    }
}
