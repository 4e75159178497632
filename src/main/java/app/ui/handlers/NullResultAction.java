package app.ui.handlers;

import app.callback.Callback;

/**
 * Does nothing and returns null, for calls that need a Callback with no action.
 */
public final class NullResultAction implements Callback {
    @Override
    public final Object invoke() {
        return null;
    }
}
