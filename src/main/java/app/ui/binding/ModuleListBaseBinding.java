/*
 * Declares the views of a module list section (a header strip, a container layout, a ModuleTitle
 * and a RecyclerView) together with the bindable colour theme a subclass applies to them. The
 * views are fixed at construction. The theme is set later through setModuleItem, which a subclass
 * implements to store it and request a rebind.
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

public abstract class ModuleListBaseBinding extends ViewDataBinding {
    @NonNull
    public final View header;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ModuleTitle moduleTitle;

    @NonNull
    public final RecyclerView recyclerView;
    @Bindable
    public PageConfig.ColorTheme moduleItem;

    public ModuleListBaseBinding(Object bindingComponent, View root, View header, LinearLayout container, ModuleTitle moduleTitle, RecyclerView recyclerView) {
        super(bindingComponent, root, 0);
        this.header = header;
        this.container = container;
        this.moduleTitle = moduleTitle;
        this.recyclerView = recyclerView;
    }

    public abstract void setModuleItem(@Nullable PageConfig.ColorTheme moduleItem);
}
