package com.belnovex.mobile.viewer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on the viewer page. A tap outside the menus shows or hides the top and bottom menus. A
 * fling records its axis in scrollDelayCode (2010 vertical, 2020 horizontal) and its direction in
 * volumeKeyCode (3010 and 3020 forward, 3011 and 3021 back) for the page list's edge checks.
 */
public final class ViewerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ActivityViewerV2 activity;

    public ViewerGestureListener(ActivityViewerV2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The chapter list and the settings close through their own buttons.
        if (activity.isLeftMenuShown() || activity.isSettingMenuShown()) {
            return false;
        }
        if (activity.isTopOrBottomShown()) {
            if (!isInside(activity.topMenu, e) && !isInside(activity.bottomMenu, e)) {
                activity.hideTopBottomMenus();
            }
        } else {
            activity.showMenus();
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving up or left pages forward.
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            activity.scrollDelayCode = 2010;
            activity.volumeKeyCode = velocityY < 0 ? 3010 : 3011;
        } else {
            activity.scrollDelayCode = 2020;
            activity.volumeKeyCode = velocityX < 0 ? 3020 : 3021;
        }
        return false;
    }

    public static boolean isInside(View view, MotionEvent e) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return e.getRawY() >= location[1] && e.getRawY() < location[1] + view.getHeight();
    }
}
