package app.settings;

import callback.Callback;

/**
 * Placeholder callback; invoke returns null without side effects.
 */
public final class NullCallback5 implements Callback {
    @Override
    public final Object invoke() {
        return null;
    }
}
