package app.booklist2;

public final class ReloadAction implements kotlin.jvm.functions.Function0 {
    public final PageCallbackHost owner;

    public ReloadAction(PageCallbackHost owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Needs owner.parent set. Removes unregistered favorites on the pager fragment.
        MainTabPagerFragment outer = owner.parent.fragment;
        outer.removeUnregisteredFavorites();
        return null;
    }
}
