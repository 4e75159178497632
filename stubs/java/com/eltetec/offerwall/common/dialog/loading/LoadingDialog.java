// Stand-in for the Eltetec offerwall SDK's loading dialog (not served here): a spinner shown while a request runs.
package com.eltetec.offerwall.common.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public final class LoadingDialog {
    private final Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
    }

    public void open() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void close() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
