/*
 * Abstract data binding holding one TabLayout field, with 0 observed local fields passed to the
 * base class.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

public abstract class TabLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TabLayout tabLayout;

    public TabLayoutBinding(Object obj, View root, TabLayout tabLayout) {
        super(obj, root, 0);
        this.tabLayout = tabLayout;
    }
}
