/*
 * Base for typed receivers: it stores the constructor's KotlinType, returns it from getType, and
 * points self at the object itself.
 */
package receivers;

import types.KotlinType;

public abstract class TypedEntity implements Typed {
    public final Typed self;
    public final KotlinType type;

    public TypedEntity(KotlinType kotlinType) {
        this.type = kotlinType;
        this.self = this;
    }

    @Override
    public final KotlinType getType() {
        return this.type;
    }
}
