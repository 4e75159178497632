package app.util;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

/**
 * Every override calls the parent and casts the result back, so chained option calls keep the
 * GlideOptions type.
 */
public final class GlideOptions extends q0.g_2 {
    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 A(boolean flag) {
        // The flag argument is not read; true is passed to the parent.
        return (GlideOptions) super.A(true);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 B(@NonNull h0.f_2 transformation) {
        // B delegates to E with true as its second argument.
        return (GlideOptions) E(transformation, true);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 F() {
        return (GlideOptions) super.F();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions a(@NonNull q0.a_2<?> options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    @NonNull
    public final q0.a_2 b() {
        return (GlideOptions) super.b();
    }

    @Override
    @CheckResult
    public final Object clone() {
        // clone goes through f_4, the same path as the f_4 override.
        return (GlideOptions) super.f_4();
    }

    @Override
    @CheckResult
    public final q0.a_2 f_4() {
        return (GlideOptions) super.f_4();
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 g(@NonNull Class cls) {
        return (GlideOptions) super.g(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 i(@NonNull a0.n_2 strategy) {
        return (GlideOptions) super.i(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 k(@NonNull h0.m_2 strategy) {
        return (GlideOptions) super.k(strategy);
    }

    @Override
    @NonNull
    public final q0.a_2 n() {
        // n sets t and returns this without calling the parent.
        t = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 o() {
        return (GlideOptions) super.o();
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 p() {
        return (GlideOptions) super.p();
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 q() {
        return (GlideOptions) super.q();
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 s(int width, int height) {
        return (GlideOptions) super.s(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 t() {
        return (GlideOptions) super.t();
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 u(@NonNull com.bumptech.glide.j_2 priority) {
        return (GlideOptions) super.u(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 x(@NonNull y.g_2 option, @NonNull Object value) {
        return (GlideOptions) super.x(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 z(@NonNull y.f_2 key) {
        return (GlideOptions) super.z(key);
    }
}
