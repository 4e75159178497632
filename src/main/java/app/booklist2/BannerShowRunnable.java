/*
 * Shows the host's ebook check popup over its content pager, with argument 0, when run.
 */
package app.booklist2;

public final class BannerShowRunnable implements Runnable {
    public final MainTabPagerFragment host;

    public BannerShowRunnable(final MainTabPagerFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.ebookCheckPopup.show(0, host.contentPager);
    }
}
