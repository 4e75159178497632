package app.booklist2;

public final class RefreshAction implements kotlin.jvm.functions.Function0 {
    public final PageCallbackHost owner;

    public RefreshAction(PageCallbackHost owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Needs owner.parent set. Refreshes favorite marks on the pager fragment.
        MainTabPagerFragment outer = owner.parent.fragment;
        outer.refreshFavoriteMarks();
        return null;
    }
}
