package app.descriptors.resolution;

import app.descriptors.resolution.i_2;

import xb.s_2;

public final class CandidateReporter implements kc.l_2 {
    public final com.google.gson.internal.p_2 reporter;
    public final xc.b_2 candidate;

    public CandidateReporter(i_2 reporter, xc.b_2 callableMemberDescriptor) {
        this.reporter = reporter;
        this.candidate = callableMemberDescriptor;
    }

    @Override
    public final Object invoke(Object o) {
        xc.b_2 descriptor = (xc.b_2) o;
        // The stored candidate is passed first and the element second, and s_2.a is always
        // returned.
        this.reporter.P(this.candidate, descriptor);
        return s_2.a;
    }
}
