/*
 * Starts the preview AnimationDrawable held by the ViewerSettingFragment when run, but only if the
 * drawable is set and has at least one frame; otherwise it does nothing.
 */
package app.booklist2;

import android.graphics.drawable.AnimationDrawable;

public final class AnimationFrameStartRunnable implements Runnable {
    public final ViewerSettingFragment fragment;

    public AnimationFrameStartRunnable(ViewerSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AnimationDrawable animation = fragment.previewAnimation;
        if (animation != null && animation.getNumberOfFrames() > 0) {
            fragment.previewAnimation.start();
        }
    }
}
