package app.descriptors.resolution;

import xc.r0_2;
import xc.r_2;

public final class VisibleNotOverriddenFilter implements kotlin.jvm.functions.Function1 {
    public final xc.e_2 classDescriptor;

    public VisibleNotOverriddenFilter(xc.e_2 classDescriptor) {
        super();
        this.classDescriptor = classDescriptor;
    }

    @Override
    public final Object invoke(Object p1) {
        r_2 callableMemberDescriptor = (xc.b_2) p1;
        // True only when r0_2.c rejects the visibility and r0_2.b, given r0_2.m, returns null for
        // this class.
        return !r0_2.c(callableMemberDescriptor
                .getVisibility()) && r0_2
                .b(
                        r0_2.m, callableMemberDescriptor,
                        this.classDescriptor) == null;
    }
}
