/*
 * Binds an account-connection layout. A static table gives the seven identified views fixed slots
 * 1 to 7, and the constructor looks them all up with one ViewDataBinding.mapBindings call into an
 * eight-slot array. The binding has no variables, so executeBindings does no view work and only
 * clears the pending flag that invalidateAll set. hasPendingBindings therefore reports true from
 * construction until the first executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.R;

public final class AccountConnectionBinding2 extends AccountBindingBase {
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts at -1, which has every bit set, so hasPendingBindings is true even before
     * invalidateAll assigns 1.
     */
    public long pendingFlags = -1;

    static {
        // Each value is an index into the array returned by mapBindings. Slot 0 is taken by the
        // root LinearLayout, which needs no id entry, so the size passed below is 8: seven ids
        // plus the root.
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.switch_kakao_account_connection, 2);
        viewIdMap.put(R.id.button_kakao_account_connection_click, 3);
        viewIdMap.put(R.id.switch_naver_account_connection, 4);
        viewIdMap.put(R.id.button_naver_account_connection_click, 5);
        viewIdMap.put(R.id.switch_apple_account_connection, 6);
        viewIdMap.put(R.id.button_apple_account_connection_click, 7);
    }

    public AccountConnectionBinding2(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        super(bindingComponent, root);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIdMap);
        final Button accountConnectionKakaoButton = (Button) bindings[3];
        final Button accountConnectionNaverButton = (Button) bindings[5];
        final Button accountConnectionAppleButton = (Button) bindings[7];
        final SwitchCompat switchAppleAcc = (SwitchCompat) bindings[6];
        final SwitchCompat switchKakao = (SwitchCompat) bindings[2];
        final SwitchCompat switchNaver = (SwitchCompat) bindings[4];
        // The toolbar slot holds an included layout, so it is passed to TopMenuLeftBinding.bind
        // only when mapBindings actually found it.
        final Object topMenuLeft = bindings[1];
        if (topMenuLeft != null) {
            TopMenuLeftBinding.bind((View) topMenuLeft);
        }
        final LinearLayout linearLayout0 = (LinearLayout) bindings[0];
        // Clears the tag left on the root view by the inflated layout, and only then does
        // setRootTag associate this binding with root.
        linearLayout0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs once before the
        // views are first drawn.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigning 1 instead of OR-ing replaces any earlier state. The lock is the same one
            // hasPendingBindings and executeBindings take, so the flag is read and written under
            // one lock.
            pendingFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            pendingFlags = 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variableId without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }
}
