/*
 * Typed receiver carrying only a KotlinType. toString prints "{Transient} : " followed by the
 * type.
 */
package receivers;

import types.KotlinType;

public final class TransientReceiver extends TypedEntity {
    public TransientReceiver(KotlinType kotlinType) {
        super(kotlinType);
    }

    @Override
    public final String toString() {
        return "{Transient} : " + this.type;
    }
}
