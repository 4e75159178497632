/*
 * Abstract data-binding base holding four views of a list screen: a linear layout, an image, a
 * plain view and a RecyclerView. Subclasses supply these through the constructor. It declares no
 * bindable variables and registers no local field observers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBaseBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final View emptyView;

    @NonNull
    public final RecyclerView recyclerView;

    public ListBaseBinding(Object _bindingComponent, View _root, LinearLayout listContainer, ImageView imageView, View emptyView, RecyclerView recyclerView) {
        super(_bindingComponent, _root, 0);
        this.listContainer = listContainer;
        this.imageView = imageView;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

}
