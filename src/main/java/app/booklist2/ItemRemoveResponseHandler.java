/*
 * Applies a successful delete-history reply: it removes the book from the local history database
 * and removes its row from the HistoryAdapter. If that leaves the list empty, it reloads the list
 * after one second.
 */
package app.booklist2;

import app.adapter.HistoryAdapter;
import app.booklist.BookListDatabase;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

public final class ItemRemoveResponseHandler implements ResponseListener {
    public final HistoryListFragment fragment;
    public final String itemCode;
    public final int position;
    public ItemRemoveResponseHandler(HistoryListFragment fragment, String itemCode, int position) {
        this.fragment = fragment;
        this.itemCode = itemCode;
        this.position = position;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 netResponse) {
        if (ResponseHandler2.handleResponse(netResponse, true, true)) {
            BookListDatabase.removeHistory(fragment.getActivity(), itemCode);
            HistoryAdapter adapter = fragment.bookAdapter;
            if (adapter != null) {
                // The position was captured at click time, so the size check keeps a shrunken list
                // from throwing IndexOutOfBoundsException. A null entry at that index is left in
                // place.
                if (adapter.items.size() > position && adapter.items.get(position) != null) {
                    adapter.items.remove(position);
                    // notifyItemRemoved animates just this row instead of redrawing the whole
                    // list.
                    adapter.notifyItemRemoved(position);
                }
                // The empty check runs even when no row was removed, so an already-empty list is
                // still reloaded after 1000 ms.
                if (fragment.bookAdapter.getItemCount() <= 0) {
                    fragment.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            fragment.loadData(true);
                        }
                    }, 1000);
                }
            }
        }
    }
}
