/*
 * Typed receiver that pairs its KotlinType with an extension Callable. toString prints the type,
 * then "Ext {" and the callable.
 */
package receivers;

import types.KotlinType;
import descriptors.Callable;

public final class ExtensionReceiver extends TypedEntity {
    public final Callable extension;

    public ExtensionReceiver(Callable callable, KotlinType kotlinType) {
        super(kotlinType);
        this.extension = callable;
    }

    @Override
    public final String toString() {
        return this.type + ": Ext {" + this.extension + "}";
    }
}
