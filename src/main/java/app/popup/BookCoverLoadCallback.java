/*
 * Glide request listener that ties a book cover view's visibility to the outcome of an image load.
 * The view is hidden when loading fails and shown again once a drawable is ready.
 */
package app.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnovex.mobile.cu.CUBookCover;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class BookCoverLoadCallback implements RequestListener<Drawable> {
  public final CUBookCover cover;

  public BookCoverLoadCallback(CUBookCover cover) {
    this.cover = cover;
  }

  @Override
  public final boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
    // A failed load removes the cover from the layout entirely.
    this.cover.binding.coverView.setVisibility(View.GONE);
    // Returning false leaves the event unconsumed, so Glide still applies its own error handling
    // to the target.
    return false;
  }

  @Override
  public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
    // Restores a cover that an earlier error had hidden.
    this.cover.binding.coverView.setVisibility(View.VISIBLE);
    return false;
  }
}
