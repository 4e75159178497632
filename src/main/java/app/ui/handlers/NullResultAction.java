/*
 * A no-argument function that does nothing and returns null.
 */
package app.ui.handlers;

import kotlin.jvm.functions.Function0;

public final class NullResultAction implements Function0 {
    @Override
    public final Object invoke() {
        return null;
    }
}
