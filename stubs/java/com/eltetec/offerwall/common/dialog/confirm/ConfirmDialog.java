// Stand-in for the Eltetec offerwall SDK's charge confirm dialog (not served here): asks once and tells the callback the answer.
package com.eltetec.offerwall.common.dialog.confirm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class ConfirmDialog {
    private final Context context;
    private final ConfirmDialogCallback callback;

    public ConfirmDialog(Context context, ConfirmDialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** OK calls onPositive; Cancel or dismissing calls onNegative. */
    public void show() {
        new AlertDialog.Builder(context)
                .setMessage("Charge the entered points?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositive();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegative();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onNegative();
                    }
                })
                .show();
    }
}
