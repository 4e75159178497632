/*
 * Abstract data-binding base that forwards its component and root with zero observed local fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EltetecBaseBinding extends ViewDataBinding {

    public EltetecBaseBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

}
