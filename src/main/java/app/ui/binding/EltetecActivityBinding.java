/*
 * Binds an activity layout by id: a panel layout and a text view go to PanelBaseBinding, while the
 * toolbar slot is bound through TopMenuLeftBinding when present. setVariable accepts only variable
 * id 1, and pending state lives in dirtyFlags under the object's lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.ActivityEltetec;
import com.belnovex.mobile.R;

public final class EltetecActivityBinding extends PanelBaseBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.toolbar, 1);
    viewIdMap.put(R.id.llyout_eltetec, 2);
    viewIdMap.put(R.id.tvEltetecPoint, 3);
  }

  public long dirtyFlags = -1L;

  public EltetecActivityBinding(@NonNull final View view, @Nullable final DataBindingComponent component) {
    // The four slots are the root at index 0, then toolbar, panel layout and point text at 1 to 3
    // as listed in viewIdMap.
    this(view, component, ViewDataBinding.mapBindings(component, view, 4, null, viewIdMap));
  }

  private EltetecActivityBinding(final View view, final DataBindingComponent component, final Object[] bindings) {
    super(component, view,
       (LinearLayout) bindings[2],
       (TextView) bindings[3]
    );
    // the toolbar is an included layout bound on its own
    final Object tL = bindings[1];
    // A layout without the toolbar id leaves slot 1 null, and the toolbar is then skipped instead
    // of failing.
    if (tL != null) {
      TopMenuLeftBinding.bind((View) tL);
    }
    @NonNull
    final LinearLayout llyout = (LinearLayout) bindings[0];
    llyout.setTag(null);
    setRootTag(view);
    invalidateAll();
    return;
  }

  @Override
  public final void updatePoints() {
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
      // Any non-zero value marks the binding pending; executeBindings sets it back to 0.
      dirtyFlags = 0x2L;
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
    if (1 == variableId) {
      // the activity variable is accepted but not used by any expression
      final ActivityEltetec activity = (ActivityEltetec) variable;
    }
    else {
      // Every other id is refused, so the caller learns the variable does not belong to this
      // binding.
      variableSet = false;
    }
    return variableSet;
  }
}
