/*
 * A Kotlin no-argument callback that does nothing and returns null.
 */
package app.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NullCallback2 implements Function0<Unit> {
    @Override
    public final Unit invoke() {
        return null;
    }
}
