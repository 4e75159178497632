package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Common base of the bindings that map their own views (social account, comment item, empty list). */
public abstract class AccountBindingBase extends ViewDataBinding {
    protected AccountBindingBase(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
