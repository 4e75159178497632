// Stand-in for the Eltetec offerwall SDK's confirm dialog callback (not served here).
package com.eltetec.offerwall.common.dialog.confirm;

public interface ConfirmDialogCallback {
    void onPositive();

    void onNegative();
}
