/*
 * Holds a root LinearLayout and two SwitchCompat toggles. The constructor stores them as given,
 * with the parameters switchC1 and switchC2 becoming firstSwitch and secondSwitch, and getRoot
 * returns the LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

public final class SwitchSettingsBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final SwitchCompat firstSwitch;
    @NonNull
    public final SwitchCompat secondSwitch;

    public SwitchSettingsBinding(@NonNull LinearLayout root, @NonNull SwitchCompat switchC1,
            @NonNull SwitchCompat switchC2) {
        this.root = root;
        this.firstSwitch = switchC1;
        this.secondSwitch = switchC2;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }
}
