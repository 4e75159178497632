/*
 * Request builder for Glide that keeps GlideRequest as the return type of each chained call, so
 * load, transformation, caching and listener settings can all be chained on this class. Instances
 * are created by GlideRequests.as. Almost every method calls the RequestBuilder method of the same
 * name and casts the result. sizeOriginal and dontTransition are shortcuts built on override and
 * transition. The casts use the raw type, so the type argument is not checked at runtime.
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

public final class GlideRequest<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {
    /**
     * The request manager ties the request to its lifecycle, and cls fixes the type the loaded
     * resource is transcoded to, such as Bitmap or Drawable.
     */
    public GlideRequest(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager, @NonNull Class<TranscodeType> cls, @NonNull Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {
        // Passing true keeps the result out of the in-memory cache and skips looking it up there.
        return (GlideRequest) super.skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequest) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> addListener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
        // Adds the listener alongside any already set, while listener replaces them all.
        return (GlideRequest) super.addListener(listener);
    }

    @Override
    @CheckResult
    public final GlideRequest<TranscodeType> clone() {
        // The copy can be changed and started without affecting this builder, so one configured
        // request can serve several targets.
        return (GlideRequest) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The id may name either a drawable or a raw resource.
        return (GlideRequest) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@Nullable String source) {
        return (GlideRequest) super.load(source);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Accepts any model type Glide has a loader for; the typed overloads above cover the
        // common sources.
        return (GlideRequest) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
        return (GlideRequest) super.load(bytes);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Merges the given options into this request's options; where both set a value, the
        // argument's value wins.
        return (GlideRequest) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideRequest) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> listener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
        // Unlike addListener, this drops earlier listeners and keeps only the given one; null
        // leaves none.
        return (GlideRequest) super.listener(listener);
    }

    @CheckResult
    @NonNull
    public final GlideRequest sizeOriginal() {
        // Integer.MIN_VALUE is the value Glide's Target.SIZE_ORIGINAL uses, so both dimensions
        // stay at the source's own size. It returns the raw type and goes through this class's
        // override.
        return (GlideRequest) override(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> decode(@NonNull Class<?> cls) {
        return (GlideRequest) super.decode(cls);
    }

    @CheckResult
    @NonNull
    public final GlideRequest dontTransition() {
        // Uses a transition that does nothing, so the resource appears at once instead of
        // animating in.
        return (GlideRequest) super.transition(com.bumptech.glide.GenericTransitionOptions.<TranscodeType>withNoTransition());
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> transition(@NonNull com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest) super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (GlideRequest) super.downsample(strategy);
    }

    @Override
    @NonNull
    public final GlideRequest<TranscodeType> lock() {
        // After lock, option changes on this builder throw unless autoClone is enabled.
        return (GlideRequest) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> override(int width, int height) {
        // Width and height are in pixels and take precedence over the size measured from the
        // target.
        return (GlideRequest) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final <Y> GlideRequest<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        // Sets one decoder or encoder option; value must match the option's type Y.
        return (GlideRequest) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
        return (GlideRequest) super.signature(key);
    }
}
