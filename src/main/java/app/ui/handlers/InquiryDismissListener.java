package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

// ActivityInquirySend 입력 오류 안내 다이얼로그의 확인 버튼이 다이얼로그를 닫는다.
public final class InquiryDismissListener implements android.view.View.OnClickListener {

    /**
     * Needs the PopupDialog set as the clicked view's tag.
     */
    @Override
    public final void onClick(android.view.View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
