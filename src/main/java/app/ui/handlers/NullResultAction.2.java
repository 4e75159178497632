package app.ui.handlers;

import app.callback.Callback;

/**
 * No-op dialog action that always returns null.
 */
public final class NullResultAction implements Callback {
    @Override
    public Object invoke() {
        return null;
    }
}
