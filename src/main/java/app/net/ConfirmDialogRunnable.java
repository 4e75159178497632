/*
 * Runnable that, when run, opens the app alert helper's verify dialog for the captured context and
 * passes null for the four remaining arguments.
 */
package app.net;

import android.content.Context;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;

public final class ConfirmDialogRunnable implements Runnable {
    public final Context context;
    public ConfirmDialogRunnable(Context context) { this.context = context; }
    @Override public void run() {
        BelnovexAlertDialog.INSTANCE.verifyDialog(context, null, null, null, null);
    }
}
