package app.net;

import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;

/**
 * Calls the same verify dialog as VerifyDialogRunnable, with only the context set.
 */
public final class ConfirmDialogRunnable implements Runnable {
    public final ConfirmDialogState state;
    public ConfirmDialogRunnable(ConfirmDialogState state) { this.state = state; }
    @Override public void run() {
        BelnovexAlertDialog.INSTANCE.verifyDialog(state.context, null, null, null, null);
    }
}
