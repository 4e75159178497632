package app.popup;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.belnovex.mobile.cu.CUBookCover;

import error.LoadException;
import listener.LoadListener;

public final class BookCoverLoadCallback implements LoadListener<Drawable> {
  public final CUBookCover cover;

  public BookCoverLoadCallback(CUBookCover cover) {
    this.cover = cover;
  }

  @Override
  public final void onError(@Nullable LoadException exception) {
    // 8 is View.GONE, so a failed load removes the cover from the layout entirely.
    this.cover.binding.coverView.setVisibility(8);
  }

  @Override
  public final void onSuccess(Drawable drawable) {
    // 0 is View.VISIBLE, restoring a cover that an earlier error had hidden.
    this.cover.binding.coverView.setVisibility(0);
  }
}
