/*
 * Shows a confirm dialog asking whether to delete, using the menu's context. The confirm button
 * dismisses the dialog and logs a debug line when the menu has a listener; the cancel button uses
 * EbookDeleteDismissListener.
 */
package app.ui.handlers;

import android.util.Log;
import android.view.View;

import app.popup.DialogRegistry;
import app.popup.PopupDialog;

// 삭제 확인 다이얼로그를 띄우고, 확인하면 로그를 남긴다.
public class EbookDeleteClickListener implements View.OnClickListener {

    public final EbookCheckMenu menu;

    public EbookDeleteClickListener(EbookCheckMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PopupDialog) view.getTag()).dismiss();
                if (menu.listener != null) {
                    Log.d("EBOOK","setListCheckBoxDeleted");
                }
            }
        };
        DialogRegistry.INSTANCE.showConfirm(menu.context, "", "삭제하시겠습니까?", clickListener, new EbookDeleteDismissListener());
    }
}
