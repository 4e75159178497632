package app.adapter;

import android.view.View;

import app.popup.PopupDialog;

import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;

/**
 * Dialog Button Listener
 */
public final class DialogClickListener implements View.OnClickListener {

    /**
     * Kinds 0, 2 and any unknown value dismiss the PopupDialog held in the clicked view's tag.
     * Kind 1 hands the click to BelnovexAlertDialog.
     */
    public final int kind;    // 버튼 종류 구분

    /**
     * 생성자
     *
     * @param kind 버튼 종류 구분
     */
    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View mView) {
        switch (kind) {
            case 0:
                // The tag must be the PopupDialog itself. Any other type throws
                // ClassCastException, and a null tag throws NullPointerException.
                PopupDialog dialog = (PopupDialog) mView.getTag();
                dialog.dismiss();
                break;
            case 1:
                BelnovexAlertDialog.onCloseButtonClick(mView);
                break;
            case 2:
                dialog = (PopupDialog) mView.getTag();
                dialog.dismiss();
                break;
            default:
                ((PopupDialog) mView.getTag()).dismiss();
                break;
        }

        return;
    }

}
