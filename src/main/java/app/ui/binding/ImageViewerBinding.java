/*
 * Binds an image viewer layout with one id-mapped child over EmptyLayoutBinding, which exposes no
 * view fields. Construction maps the views, clears the root tag, stores the binding on the view
 * and marks it dirty; executeBindings then only clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUImageViewFitWidth;

public final class ImageViewerBinding extends EmptyLayoutBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.cu_imageview, 1);
  }

  public long dirtyFlags = -1L;

  public ImageViewerBinding(@NonNull final View view, @Nullable final DataBindingComponent component) {
    // The base takes no views, so the superclass constructor can run before mapping, unlike
    // bindings whose base needs views as arguments.
    super(component, view);
    // Two slots: the root at index 0 and the image view at 1.
    final Object[] bindings = ViewDataBinding.mapBindings(component, view, 2, null, viewIdMap);
    @NonNull
    final CUImageViewFitWidth cuImageView = (CUImageViewFitWidth) bindings[1];
    @NonNull
    final LinearLayout llyImageViewerRoot = (LinearLayout) bindings[0];
    llyImageViewerRoot.setTag(null);
    setRootTag(view);
    invalidateAll();
    return;
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
      return;
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0L) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
    return;
  }

  @Override
  public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    switch (localFieldId) { 
      default:
        return false;
    }
  }

  @Override
  public final boolean setVariable(final int variableId, @Nullable final Object variable) {
    boolean variableSet = true;
    // Every variable id is reported as set and nothing is stored.
    return variableSet;
  }
}
