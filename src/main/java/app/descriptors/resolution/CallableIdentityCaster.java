package app.descriptors.resolution;

public final class CallableIdentityCaster implements kotlin.jvm.functions.Function1 {

    @Override
    public final Object invoke(Object p1) {
        // Returns the argument unchanged after the cast; null passes through.
        return ((xc.b_2) p1);
    }
}
