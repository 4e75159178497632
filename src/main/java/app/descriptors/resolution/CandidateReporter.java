package app.descriptors.resolution;

import app.descriptors.resolution.i_2;

import kotlin.Unit;

public final class CandidateReporter implements kotlin.jvm.functions.Function1 {
    public final com.google.gson.internal.p_2 reporter;
    public final xc.b_2 candidate;

    public CandidateReporter(i_2 reporter, xc.b_2 callableMemberDescriptor) {
        this.reporter = reporter;
        this.candidate = callableMemberDescriptor;
    }

    @Override
    public final Object invoke(Object o) {
        xc.b_2 descriptor = (xc.b_2) o;
        // The stored candidate is passed first and the element second, and Unit.INSTANCE is always
        // returned.
        this.reporter.P(this.candidate, descriptor);
        return Unit.INSTANCE;
    }
}
