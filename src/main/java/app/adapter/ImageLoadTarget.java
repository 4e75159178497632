/*
 * Glide request listener for story-banner pages. Once the foreground image has loaded, it loads
 * the same drawable again into a second ImageView with BlurTransformation, using the owning
 * ViewerPagerAdapter's context. Both callbacks return false, so Glide still delivers the resource
 * or the error to the original target as usual.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;

import imageload.ImageLoadDefaults;
import app.util.GlideRequest;
import app.util.GlideUtils;
import post.media.BlurTransformation;
import com.bumptech.glide.request.RequestListener;

public final class ImageLoadTarget implements RequestListener<Drawable> {

    public final ViewerPagerAdapter owner;
    public final ImageView imageView;

    public ImageLoadTarget(ViewerPagerAdapter owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException exception, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) { return false; }

    @Override
    public boolean onResourceReady(Drawable obj, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = obj;

        ViewerPagerAdapter owner = this.owner;
        ImageView view = this.imageView;

        ((GlideRequest) GlideUtils.getGlideRequests(owner.context)
                .load(drawable)
                .priority(Priority.NORMAL)
                .transform(new BlurTransformation(owner.context)))
                .dontTransition()
                .apply(ImageLoadDefaults.DEFAULT)
                .into(view);
        return false;
    }
}
