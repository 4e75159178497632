/*
 * Keeps the single RecyclerView reference, set once by a subclass constructor, and declares no
 * observed fields to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBindingBase extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    public RecyclerBindingBase(Object bindingComponent, View rootView, RecyclerView recyclerView) {
        super(bindingComponent, rootView, 0);
        this.recyclerView = recyclerView;
    }
}
