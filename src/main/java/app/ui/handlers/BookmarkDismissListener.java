package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

// 알림 다이얼로그의 확인 버튼이 다이얼로그를 닫는다.
public class BookmarkDismissListener implements View.OnClickListener {

    /**
     * The cast needs the dialog stored as the clicked view's tag.
     */
    @Override
    public void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
