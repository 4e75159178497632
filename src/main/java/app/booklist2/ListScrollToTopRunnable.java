/*
 * Animates the fragment's RecyclerView back to position 0 when run. recyclerView must already be
 * set by onViewCreated.
 */
package app.booklist2;

public final class ListScrollToTopRunnable implements Runnable {
    public final BookListFragment3 fragment;

    public ListScrollToTopRunnable(BookListFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recyclerView.smoothScrollToPosition(0);
    }
}
