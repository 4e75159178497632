/*
 * Single-method contract for anything that exposes a KotlinType.
 */
package receivers;

import types.KotlinType;

public interface Typed {
    KotlinType getType();
}
