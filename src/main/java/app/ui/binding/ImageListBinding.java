/*
 * Abstract data-binding base that holds a root view and a ModuleImageList, plus a bindable
 * PageConfig.ColorTheme item that subclasses assign through setItem. Passing 0 to ViewDataBinding
 * declares that it observes no local fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.PageConfig;

import com.belnovex.mobile.module.ModuleImageList;

public abstract class ImageListBinding extends ViewDataBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final ModuleImageList imageList;
    @Bindable
    public PageConfig.ColorTheme item;

    public ImageListBinding(Object _bindingComponent, View _root, View rootView, ModuleImageList imageList) {
        super(_bindingComponent, _root, 0);
        this.rootView = rootView;
        this.imageList = imageList;
    }

    public abstract void setItem(@Nullable PageConfig.ColorTheme item);
}
