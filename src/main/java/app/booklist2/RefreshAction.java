/*
 * Wraps a MainTabPagerFragment as a Kotlin Function0, so a caller can trigger refreshFavoriteMarks
 * later; invoke returns null.
 */
package app.booklist2;

public final class RefreshAction implements kotlin.jvm.functions.Function0 {
    public final MainTabPagerFragment owner;

    public RefreshAction(MainTabPagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Refreshes favorite marks on the pager fragment.
        MainTabPagerFragment outer = owner;
        outer.refreshFavoriteMarks();
        return null;
    }
}
