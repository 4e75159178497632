/*
 * Request options for Glide whose chained setters keep GlideOptions as their return type, so calls
 * such as override(...).placeholder(...) continue on this class. Each override calls the
 * RequestOptions method of the same name and casts the result. No fields are added, so every
 * setting is held by the parent.
 */
package app.util;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

public final class GlideOptions extends com.bumptech.glide.request.RequestOptions {
    @Override
    @CheckResult
    @NonNull
    public final GlideOptions skipMemoryCache(boolean flag) {
        // The cast holds only while the parent returns an object of this runtime class, that is,
        // this instance or a clone of it; the same applies to every override below.
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions transform(@NonNull com.bumptech.glide.load.Transformation<android.graphics.Bitmap> transformation) {
        // The transformation is required, as with the parent's transform.
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Copies the explicitly set values of the given options into these, which is how
        // GlideRequests.setRequestOptions turns a plain RequestOptions into GlideOptions.
        return (GlideOptions) super.apply(options);
    }

    @Override
    @NonNull
    public final GlideOptions autoClone() {
        // After autoClone, a change to locked options works on a copy instead of failing.
        return (GlideOptions) super.autoClone();
    }

    @Override
    @CheckResult
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions decode(@NonNull Class<?> cls) {
        return (GlideOptions) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @NonNull
    public final GlideOptions lock() {
        // Once locked, changing these options throws unless autoClone was set, so options shared
        // between requests stay unchanged.
        return (GlideOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions optionalCenterCrop() {
        // The optional variants apply the crop only to resource types that have a registered
        // transformation, and skip the others instead of failing.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions override(int width, int height) {
        // Width and height are target sizes in pixels; Integer.MIN_VALUE for both asks for the
        // original size, as GlideRequest.sizeOriginal does.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions priority(@NonNull com.bumptech.glide.Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final <Y> GlideOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return (GlideOptions) super.signature(key);
    }
}
