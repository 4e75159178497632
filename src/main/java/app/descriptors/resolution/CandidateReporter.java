/*
 * Function1 that reports an inheritance conflict to a stored OverridingStrategy between one fixed
 * candidate and each descriptor it is called with. The strategy and candidate are set once in the
 * constructor, so a single instance can be applied to every element of a collection of
 * descriptors. Each call returns Unit.
 */
package app.descriptors.resolution;

import app.descriptors.resolution.i_2;

import kotlin.Unit;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.OverridingStrategy;

public final class CandidateReporter implements kotlin.jvm.functions.Function1 {
    public final OverridingStrategy reporter;
    public final CallableMemberDescriptor candidate;

    public CandidateReporter(i_2 reporter, CallableMemberDescriptor callableMemberDescriptor) {
        this.reporter = reporter;
        this.candidate = callableMemberDescriptor;
    }

    @Override
    public final Object invoke(Object o) {
        CallableMemberDescriptor descriptor = (CallableMemberDescriptor) o;
        // The stored candidate is passed first and the element second, and Unit.INSTANCE is always
        // returned.
        this.reporter.inheritanceConflict(this.candidate, descriptor);
        return Unit.INSTANCE;
    }
}
