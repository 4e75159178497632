/*
 * Wraps a MainTabPagerFragment as a Kotlin Function0, so a caller can trigger
 * removeUnregisteredFavorites later; invoke returns null.
 */
package app.booklist2;

public final class ReloadAction implements kotlin.jvm.functions.Function0 {
    public final MainTabPagerFragment owner;

    public ReloadAction(MainTabPagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Removes unregistered favorites on the pager fragment.
        MainTabPagerFragment outer = owner;
        outer.removeUnregisteredFavorites();
        return null;
    }
}
