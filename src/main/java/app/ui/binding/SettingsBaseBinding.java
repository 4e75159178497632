/*
 * Abstract data-binding base for a settings layout holding three linear layouts, a RecyclerView, a
 * SwitchCompat and a title view. It declares no bindable variables and passes zero local field
 * observers, so subclasses only supply views through the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SettingsBaseBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout layoutOne;

    @NonNull
    public final LinearLayout layoutTwo;

    @NonNull
    public final LinearLayout layoutThree;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwitchCompat switchView;

    @NonNull
    public final TextView titleView;

    /**
     * The three LinearLayout parameters come first and share a type, so a subclass passing them
     * out of order still compiles.
     */
    public SettingsBaseBinding(Object _bindingComponent, View _root, LinearLayout layoutOne, LinearLayout layoutTwo, LinearLayout layoutThree, RecyclerView recyclerView, SwitchCompat switchView, TextView titleView) {
        super(_bindingComponent, _root, 0);
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
        this.recyclerView = recyclerView;
        this.switchView = switchView;
        this.titleView = titleView;
    }

}
