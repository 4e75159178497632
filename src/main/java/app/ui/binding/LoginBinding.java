/*
 * Binds a login screen: fifteen ids are mapped to slots 1 to 15, and ten of those views are handed
 * to LoginBaseBinding as its fields. Construction clears the root's layout tag, stores this
 * binding on the view and marks it dirty; executeBindings only clears the flag, since the binding
 * has no expressions.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.R;

public final class LoginBinding extends LoginBaseBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.llogin_wrap, 1);
    viewIdMap.put(R.id.iview_login_logo, 2);
    viewIdMap.put(R.id.llayout_login_input, 3);
    viewIdMap.put(R.id.etext_login_id, 4);
    viewIdMap.put(R.id.etext_login_pw, 5);
    viewIdMap.put(R.id.tview_login_commit, 6);
    viewIdMap.put(R.id.view_line, 7);
    viewIdMap.put(R.id.llayout_easy_signup, 8);
    viewIdMap.put(R.id.tview_easy_signup_kakao, 9);
    viewIdMap.put(R.id.tview_easy_signup_naver, 10);
    viewIdMap.put(R.id.tview_easy_signup_apple, 11);
    viewIdMap.put(R.id.llayout_login_register_notice, 12);
    viewIdMap.put(R.id.tview_signup, 13);
    viewIdMap.put(R.id.tview_login_find_id, 14);
    viewIdMap.put(R.id.tview_login_find_password, 15);
  }

  public long dirtyFlags = -1L;

  public LoginBinding(@NonNull final View view, @Nullable final DataBindingComponent component) {
    // Sixteen slots hold the root plus the fifteen ids; this count and viewIdMap must change
    // together.
    this(view, component, ViewDataBinding.mapBindings(component, view, 16, null, viewIdMap));
  }

  private LoginBinding(final View view, final DataBindingComponent component, final Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order: slots 4 and 5 are the two
    // edit texts, 1 the scroll view, then text views from slots 11, 9, 10, 6, 14, 15 and 13.
    // Reordering ids in viewIdMap without updating these indices would pass the wrong view or
    // throw ClassCastException.
    super(component, view,
       (EditText) bindings[4],
       (EditText) bindings[5],
       (ScrollView) bindings[1],
       (TextView) bindings[11],
       (TextView) bindings[9],
       (TextView) bindings[10],
       (TextView) bindings[6],
       (TextView) bindings[14],
       (TextView) bindings[15],
       (TextView) bindings[13]
    );
    @NonNull
    final ImageView iviewLoginLogo = (ImageView) bindings[2];
    @NonNull
    final LinearLayout llayoutEasySignup = (LinearLayout) bindings[8];
    @NonNull
    final LinearLayout llayoutLoginInput = (LinearLayout) bindings[3];
    @NonNull
    final LinearLayout llayoutLoginRegisterNotice = (LinearLayout) bindings[12];
    @NonNull
    final View viewLine = (View) bindings[7];
    @NonNull
    final LinearLayout llyout = (LinearLayout) bindings[0];
    // The root's layout tag is cleared after the lookup that needed it.
    llyout.setTag(null);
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
      // Stays true from construction until executeBindings runs, since invalidateAll sets bit 0x1.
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
    return variableSet;
  }
}
