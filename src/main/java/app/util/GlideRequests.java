/*
 * Request manager that hands out GlideRequest builders instead of plain RequestBuilder ones. The
 * overridden as() creates the builders, and the asBitmap, asDrawable and load overrides cast the
 * parent's result back to GlideRequest, relying on the parent having built it through as().
 * setRequestOptions converts incoming options to GlideOptions before storing them.
 */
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

public final class GlideRequests extends com.bumptech.glide.RequestManager {
    public GlideRequests(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle, @NonNull com.bumptech.glide.manager.RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public final <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> cls) {
        // Passes glide and context as the Glide instance and the context, in the order the GlideRequest
        // constructor takes them.
        return new GlideRequest<>(this.glide, this, cls, this.context);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<Bitmap> asBitmap() {
        // Fixes the transcode type to Bitmap, so the request yields a Bitmap even for animated
        // sources.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload on this manager starts a Drawable request, which is why the return
        // type is GlideRequest of Drawable.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    public final void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Wrapping a plain RequestOptions set to, for example, centerCrop yields a GlideOptions
        // with the same centerCrop setting, so later casts of the stored options to GlideOptions
        // hold.
        if (!(options instanceof GlideOptions)) {
            options = new GlideOptions().apply(options);
        }
        super.setRequestOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> load(@Nullable String source) {
        return (GlideRequest) super.load(source);
    }
}
