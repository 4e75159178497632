package app.net;

import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;

/**
 * Shows the verify dialog on the state's context, every other argument null.
 */
public final class VerifyDialogRunnable implements Runnable {
    public final VerifyDialogState state;
    public VerifyDialogRunnable(VerifyDialogState state) { this.state = state; }
    @Override public void run() {
        BelnovexAlertDialog.INSTANCE.verifyDialog(state.context, null, null, null, null);
    }
}
