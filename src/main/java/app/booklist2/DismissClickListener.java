package app.booklist2;

import android.view.View;

import app.popup.PopupDialog;

/**
 * 뷰 태그에 저장된 팝업을 닫는 클릭 리스너.
 */
public final class DismissClickListener implements View.OnClickListener {

    public DismissClickListener() {
    }

    @Override
    public final void onClick(View v) {
        // The view's tag must already hold the PopupDialog to close before any click arrives.
        ((PopupDialog) v.getTag()).dismiss();
    }
}
