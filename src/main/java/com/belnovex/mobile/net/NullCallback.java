/*
 * Function0 that does nothing and returns null; used as a dialog callback.
 */
package com.belnovex.mobile.net;

import kotlin.jvm.functions.Function0;

public final class NullCallback implements Function0 {
    @Override
    public final Object invoke() {
        return null;
    }
}
