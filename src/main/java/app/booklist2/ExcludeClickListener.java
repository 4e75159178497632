/*
 * Confirms an exclude from a popup. The click dismisses the PopupDialog held in the view's tag,
 * then starts the FavoriteBookFragment loader for the stored row.
 */
package app.booklist2;

import android.view.View;

import app.popup.PopupDialog;

public final class ExcludeClickListener implements View.OnClickListener {
    public final String bookId;
    public final int position;
    public final FavoriteBookFragment owner;

    public ExcludeClickListener(FavoriteBookFragment owner, String bookId, int position) {
        this.owner = owner;
        this.bookId = bookId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((PopupDialog) v.getTag()).dismiss();
        String bookId1 = bookId;
        int pos = position;
        FavoriteBookFragment o = owner;
        // The arguments go in (position, bookId) order, the reverse of the constructor's.
        o.startLoader(pos, bookId1);
    }
}
