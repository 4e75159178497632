package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

// 삭제 확인 컨펌의 취소 버튼이 다이얼로그를 닫는다.
public class EbookDeleteDismissListener implements View.OnClickListener {

    /**
     * Relies on the dialog having stored itself as the clicked view's tag.
     */
    @Override
    public void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
