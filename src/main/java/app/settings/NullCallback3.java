package app.settings;

import callback.Callback;

/**
 * No-op callback whose invoke returns null and changes nothing.
 */
public final class NullCallback3 implements Callback {
    @Override
    public final Object invoke() {
        return null;
    }
}
