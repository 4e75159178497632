/*
 * Binding for the account-connection screen. It maps the layout's views into an indexed array,
 * hands the ten provider controls to AccountConnectionBaseBinding, and binds the included toolbar.
 * It declares no bindable variables, so executeBindings only clears the flags that invalidateAll
 * sets.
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

public final class AccountConnectionBinding extends AccountConnectionBaseBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills; the root layout at slot 0
     * is not listed.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public long dirtyFlags;

    public AccountConnectionBinding(@NonNull View root, @Nullable DataBindingComponent component) {
        // Fills a 12-slot array: slot 0 is the root LinearLayout, slot 1 the toolbar, and slots 2
        // to 11 the provider switches and buttons, as set in the static block.
        this(component, root, ViewDataBinding.mapBindings(component, root, 12, null, sViewsWithIds));
    }

    private AccountConnectionBinding(DataBindingComponent component, View root, Object[] views) {
        // The casts must follow the sViewsWithIds slots and the base constructor's order. For
        // example, slot 7 is the apple button and slot 6 the apple switch.
        super(component, root,
            (Button) views[7],
            (Button) views[11],
            (Button) views[9],
            (Button) views[3],
            (Button) views[5],
            (SwitchCompat) views[6],
            (SwitchCompat) views[10],
            (SwitchCompat) views[8],
            (SwitchCompat) views[2],
            (SwitchCompat) views[4]);
        // binds the included toolbar layout
        Object toolbar = views[1];
        // The toolbar slot is null when no view with that id was found, so it is bound only when
        // present; the returned binding is not kept.
        if (toolbar != null) {
            ToolbarBinding.bind((View) toolbar);
        }
        this.dirtyFlags = -1L;
        ((LinearLayout) views[0]).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object value) {
        // Returns true for any variable id without using the value, since there is nothing to
        // bind.
        return true;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.switch_kakao_account_connection, 2);
        sViewsWithIds.put(R.id.button_kakao_account_connection_click, 3);
        sViewsWithIds.put(R.id.switch_naver_account_connection, 4);
        sViewsWithIds.put(R.id.button_naver_account_connection_click, 5);
        sViewsWithIds.put(R.id.switch_apple_account_connection, 6);
        sViewsWithIds.put(R.id.button_apple_account_connection_click, 7);
        sViewsWithIds.put(R.id.switch_google_account_connection, 8);
        sViewsWithIds.put(R.id.button_google_account_connection_click, 9);
        sViewsWithIds.put(R.id.switch_facebook_account_connection, 10);
        sViewsWithIds.put(R.id.button_facebook_account_connection_click, 11);
    }
}
