/*
 * Base for data bindings with no views exposed and no observed fields, passed as count 0.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EmptyLayoutBinding extends ViewDataBinding {
  public EmptyLayoutBinding(final Object _bindingComponent, final View _root) {
    super(_bindingComponent, _root, 0);
  }
}
