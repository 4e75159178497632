/*
 * Scrolls the owner fragment's scrollView back to its top-left origin (0, 0) when run.
 */
package app.booklist2;

public final class ViewerScrollResetRunnable implements Runnable {
    public final ViewerSettingFragment owner;

    public ViewerScrollResetRunnable(final ViewerSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scrollView.scrollTo(0, 0);
    }
}
