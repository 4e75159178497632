package app.settings;

import callback.Callback;

/**
 * Empty callback; invoke has no effect and returns null.
 */
public final class NullCallback2 implements Callback {
    @Override
    public final Object invoke() {
        return null;
    }
}
