/*
 * Binds a banner layout by finding a looping pager, a page indicator and a text view by id and
 * passing them to ViewPagerBaseBinding as fields. dirtyFlags, guarded by the object's lock, marks
 * pending work; with no binding expressions, executeBindings only clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CULoopingViewPager;
import com.rd.PageIndicatorView;

public final class BannerBinding extends ViewPagerBaseBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.cuViewpager, 1);
    viewIdMap.put(R.id.textIndicator, 2);
    viewIdMap.put(R.id.indicator, 3);
  }

  public long dirtyFlags = -1L;

  public BannerBinding(@NonNull final View view, @Nullable final DataBindingComponent component) {
    // The four slots are the root at index 0 plus the three ids in viewIdMap; a new id needs this
    // count raised, or its index falls outside the array.
    this(view, component, ViewDataBinding.mapBindings(component, view, 4, null, viewIdMap));
  }

  private BannerBinding(final View view, final DataBindingComponent component, final Object[] bindings) {
    // Each slot index comes from viewIdMap, so the pager is slot 1, the indicator slot 3 and the
    // text slot 2, not the order of the arguments.
    super(component, view,
       (CULoopingViewPager) bindings[1],
       (PageIndicatorView) bindings[3],
       (TextView) bindings[2]
    );
    @NonNull
    final ConstraintLayout cLayoutBannerRoot = (ConstraintLayout) bindings[0];
    cLayoutBannerRoot.setTag(null);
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
    // Reports any variable id as set without keeping the value.
    boolean variableSet = true;
    return variableSet;
  }
}
