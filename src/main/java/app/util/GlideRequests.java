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
 * Request manager that hands out GlideRequest builders, so loads started here return that type.
 */
public final class GlideRequests extends com.bumptech.glide.m_2 {
    public GlideRequests(@NonNull com.bumptech.glide.c_2 glide, @NonNull n0.k_2 lifecycle, @NonNull n0.p_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 a(@NonNull Class cls) {
        // Passes a and b as the Glide instance and the context, in the order the GlideRequest
        // constructor takes them.
        return new GlideRequest(this.a, this, cls, this.b);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 b() {
        return (GlideRequest) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 c() {
        return (GlideRequest) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 e(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.e(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 g(@Nullable Uri uri) {
        return (GlideRequest) super.g(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.l_2 h(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest) super.h(resourceId);
    }

    @Override
    public final void l(@NonNull q0.g_2 options) {
        // Options of another class are applied onto a new GlideOptions, so the parent always
        // receives GlideOptions.
        if (!(options instanceof GlideOptions)) {
            options = new GlideOptions().a(options);
        }
        super.l(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> f(@Nullable Drawable drawable) {
        return (GlideRequest) super.f(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> i(@Nullable String source) {
        return (GlideRequest) super.i(source);
    }
}
