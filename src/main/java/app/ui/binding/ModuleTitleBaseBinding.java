/*
 * Abstract data-binding base for a titled module list: it holds a divider, a list container, the
 * ModuleTitle and a RecyclerView, plus a bindable PageConfig. The constructor registers no local
 * field observers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PageConfig;
import com.belnovex.mobile.module.ModuleTitle;

public abstract class ModuleTitleBaseBinding extends ViewDataBinding {

    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final ModuleTitle moduleTitle;

    @NonNull
    public final RecyclerView recyclerView;

    // variables
    @Bindable
    public PageConfig viewModel;

    public ModuleTitleBaseBinding(Object _bindingComponent, View _root, View divider, LinearLayout listContainer, ModuleTitle moduleTitle, RecyclerView recyclerView) {
        super(_bindingComponent, _root, 0);
        this.divider = divider;
        this.listContainer = listContainer;
        this.moduleTitle = moduleTitle;
        this.recyclerView = recyclerView;
    }

    /**
     * ModuleTitleListBinding implements this by storing the value, setting dirty bit 0x1,
     * notifying property 5 and requesting a rebind.
     */
    public abstract void setViewModel(@Nullable PageConfig viewModel);

}
