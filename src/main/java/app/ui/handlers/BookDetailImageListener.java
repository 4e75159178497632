/*
 * Glide request listener for the book-explain detail screen that ties the visibility of the
 * activity's content image to the load outcome: hidden when loading fails, shown when a drawable
 * arrives.
 */
package app.ui.handlers;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnovex.mobile.ActivityBookExplainDetail;

public final class BookDetailImageListener implements com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>
{

    public final ActivityBookExplainDetail activity;

    public BookDetailImageListener(ActivityBookExplainDetail instance)
    {
        activity = instance;
    }

    @Override
    public final boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException exception, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource)
    {
        // A failed load hides the content image.
        activity._contentImage.setVisibility(View.GONE);
        // Returning false leaves Glide to handle the failure in its normal way, such as showing
        // any error drawable set on the request.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable object, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource)
    {
        // A successful load shows it.
        activity._contentImage.setVisibility(View.VISIBLE);
        // Returning false lets Glide put the drawable into the target itself.
        return false;
    }
}
