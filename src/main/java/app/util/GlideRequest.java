package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

/**
 * Request builder whose overrides narrow each chained result to GlideRequest, so app-specific
 * calls like sizeOriginal stay reachable.
 */
public final class GlideRequest<TranscodeType> extends com.bumptech.glide.l_2 {
    public GlideRequest(@NonNull com.bumptech.glide.c_2 glide, @NonNull com.bumptech.glide.m_2 requestManager, @NonNull Class cls, @NonNull Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 A(boolean flag) {
        // The flag is not read. The call behaves like dontTransition, which passes true.
        return dontTransition();
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 B(@NonNull h0.f_2 transformation) {
        return (GlideRequest) super.E(transformation, true);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 F() {
        return (GlideRequest) super.F();
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 G(@Nullable q0.f_2 listener) {
        return (GlideRequest) super.G(listener);
    }

    @Override
    @CheckResult
    public final com.bumptech.glide.l_2 J_2() {
        return (GlideRequest) super.J_2();
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 N(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.N(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 O(@Nullable Drawable drawable) {
        return (GlideRequest) super.O(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 P(@Nullable Uri uri) {
        // P, R and S route through U rather than the parent's method of the same name.
        return (GlideRequest) U(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 Q(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest) super.Q(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 R(@Nullable String source) {
        return (GlideRequest) U(source);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 S(@Nullable x.a_2 model) {
        return (GlideRequest) U(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 T(@Nullable byte[] bytes) {
        return (GlideRequest) super.T(bytes);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> a(@NonNull q0.a_2<?> options) {
        return (GlideRequest) super.a(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> e() {
        return (GlideRequest) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> i(@NonNull a0.n_2 strategy) {
        return (GlideRequest) super.i(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> l() {
        return (GlideRequest) super.l();
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 c() {
        return (GlideRequest) super.c();
    }

    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> M(@Nullable q0.f_2<TranscodeType> listener) {
        return (GlideRequest) super.M(listener);
    }

    @Override
    @CheckResult
    public final Object clone() {
        // clone and f_4 both return J_2, the same path as the J_2 override.
        return (GlideRequest) super.J_2();
    }

    @CheckResult
    @NonNull
    public final GlideRequest sizeOriginal() {
        // Integer.MIN_VALUE for both sides is Glide's marker for the original size, so no resize
        // target is set.
        return (GlideRequest) s(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest t() {
        return (GlideRequest) super.t();
    }

    @Override
    @CheckResult
    public final q0.a_2 f_4() {
        return (GlideRequest) super.J_2();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> u(@NonNull com.bumptech.glide.j_2 priority) {
        return (GlideRequest) super.u(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 g(@NonNull Class cls) {
        return (GlideRequest) super.g(cls);
    }

    @CheckResult
    @NonNull
    public final GlideRequest dontTransition() {
        return (GlideRequest) super.A(true);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest X(@NonNull j0.c_2 transitionOptions) {
        return (GlideRequest) super.X(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 k(@NonNull h0.m_2 strategy) {
        return (GlideRequest) super.k(strategy);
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
        return (GlideRequest) super.o();
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 p() {
        return (GlideRequest) super.p();
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 q() {
        return (GlideRequest) super.q();
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 s(int width, int height) {
        return (GlideRequest) super.s(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 x(@NonNull y.g_2 option, @NonNull Object value) {
        return (GlideRequest) super.x(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final q0.a_2 z(@NonNull y.f_2 key) {
        return (GlideRequest) super.z(key);
    }
}
