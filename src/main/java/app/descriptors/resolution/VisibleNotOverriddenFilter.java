/*
 * Predicate, as a Function1 returning Boolean, that keeps a callable member only when it is not
 * private and is visible from the stored class.
 */
package app.descriptors.resolution;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities;
import kotlin.reflect.jvm.internal.impl.descriptors.MemberDescriptor;

public final class VisibleNotOverriddenFilter implements kotlin.jvm.functions.Function1 {
    /**
     * The class from whose point of view each member's visibility is judged.
     */
    public final ClassDescriptor classDescriptor;

    public VisibleNotOverriddenFilter(ClassDescriptor classDescriptor) {
        super();
        this.classDescriptor = classDescriptor;
    }

    @Override
    public final Object invoke(Object p1) {
        // A non-descriptor argument throws ClassCastException; a private member returns false at
        // once without calling findInvisibleMember, and the boolean result is boxed since invoke
        // returns Object.
        MemberDescriptor callableMemberDescriptor = (CallableMemberDescriptor) p1;
        // True only when the visibility is not private and findInvisibleMember, given
        // ALWAYS_SUITABLE_RECEIVER, returns null for this class.
        return !DescriptorVisibilities.isPrivate(callableMemberDescriptor
                .getVisibility()) && DescriptorVisibilities
                .findInvisibleMember(
                        DescriptorVisibilities.ALWAYS_SUITABLE_RECEIVER, callableMemberDescriptor,
                        this.classDescriptor, false) == null;
    }
}
