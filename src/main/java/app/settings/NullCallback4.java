package app.settings;

import callback.Callback;

/**
 * Does nothing; invoke always returns null.
 */
public final class NullCallback4 implements Callback {
    @Override
    public final Object invoke() {
        return null;
    }
}
