/*
 * Function1 that casts its argument to CallableMemberDescriptor and returns it; any other type
 * throws ClassCastException.
 */
package app.descriptors.resolution;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

public final class CallableCaster implements kotlin.jvm.functions.Function1 {

    @Override
    public final Object invoke(Object p1) {
        return ((CallableMemberDescriptor) p1);
    }

}
