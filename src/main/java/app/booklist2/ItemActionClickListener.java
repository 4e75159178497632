/*
 * On click, dismisses the PopupDialog stored as the clicked view's tag, then asks the fragment to
 * start its loader for the item code and row position captured when the listener was created.
 */
package app.booklist2;

import android.view.View;

import app.popup.PopupDialog;

/**
 * 팝업을 닫고 해당 아이템의 요청을 시작하는 클릭 리스너
 */
public final class ItemActionClickListener implements View.OnClickListener {
    public final FavoriteBookFragment fragment;
    public final String itemCode;
    public final int position;
    public ItemActionClickListener(FavoriteBookFragment fragment, String itemCode, int position) {
        this.fragment = fragment;
        this.itemCode = itemCode;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
        String code = itemCode;
        int pos = position;
        fragment.startLoader(pos, code);
    }
}
