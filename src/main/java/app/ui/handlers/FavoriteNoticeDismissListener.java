/*
 * Dismisses the notice, the PopupDialog that the clicked button holds as its view tag.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

// 안내 다이얼로그 확인 버튼 → dismiss
public final class FavoriteNoticeDismissListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
