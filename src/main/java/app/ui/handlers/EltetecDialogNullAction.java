package app.ui.handlers;

import app.callback.Callback;

/**
 * Action for the Eltetec error dialog; it does nothing and returns null.
 */
public final class EltetecDialogNullAction implements Callback {
    @Override
    public final Object invoke() {
        return null;
    }
}
