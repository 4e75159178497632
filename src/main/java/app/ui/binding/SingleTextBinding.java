/*
 * Abstract data-binding base that exposes one TextView, contentView, and observes no fields. Each
 * subclass decides what update does.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView contentView;

    public SingleTextBinding(Object _bindingComponent, View _root, TextView contentView) {
        super(_bindingComponent, _root, 0);
        this.contentView = contentView;
    }

    public abstract void update();
}
