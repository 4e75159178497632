package app.settings;

import callback.Callback;

/**
 * Callback that does nothing; invoke always returns null.
 */
public final class NullCallback1 implements Callback {
    @Override
    public final Object invoke() {
        return null;
    }
}
