/*
 * Binds a report dialog layout with two id-mapped buttons on top of EltetecBaseBinding, whose
 * constructor takes no views. It marks itself dirty on construction and clears dirtyFlags in
 * executeBindings, which runs no expressions.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.R;

public final class ReportDialogBinding extends EltetecBaseBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.content_report, 1);
    viewIdMap.put(R.id.user_report, 2);
  }

  public long dirtyFlags = -1L;

  public ReportDialogBinding(@NonNull final View view, @Nullable final DataBindingComponent component) {
    super(component, view);
    // Three slots: the root at index 0, content_report at 1 and user_report at 2.
    final Object[] bindings = ViewDataBinding.mapBindings(component, view, 3, null, viewIdMap);
    @NonNull
    final Button btnContentReportLogin = (Button) bindings[1];
    @NonNull
    final Button btnUserReportLogin = (Button) bindings[2];
    @NonNull
    final ConstraintLayout cLayoutReportLogin = (ConstraintLayout) bindings[0];
    // Clears the root's layout tag after mapping, then setRootTag stores this binding on the view
    // for later lookup.
    cLayoutReportLogin.setTag(null);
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
      // True from construction until executeBindings clears the flag.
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
    // Any variable id is reported as set; nothing is stored.
    return variableSet;
  }
}
