package com.belnovex.mobile.net;

import callback.Callback;

/**
 * Does nothing and returns null; passed where a dialog requires a callback but no follow-up is
 * wanted.
 */
public final class NullCallback implements Callback {
    @Override
    public final Object invoke() {
        return null;
    }
}
