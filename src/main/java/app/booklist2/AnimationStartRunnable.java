/*
 * Starts the fragment's preview animation when run, with no null or frame-count check, so
 * previewAnimation must already be set.
 */
package app.booklist2;

public final class AnimationStartRunnable implements Runnable {
    public final ViewerSettingFragment fragment;

    public AnimationStartRunnable(ViewerSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.previewAnimation.start();
    }
}
