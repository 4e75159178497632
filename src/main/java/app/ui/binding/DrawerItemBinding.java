/*
 * Holds five views of a drawer item, with rootLayout as the view returned by getRoot. No lookup is
 * done here, so whoever calls the constructor must find each view first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DrawerItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout; // rootView
    @NonNull
    public final LinearLayout firstLayout;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final LinearLayout secondLayout;
    @NonNull
    public final LinearLayout thirdLayout;

    public DrawerItemBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout firstLayout,
            @NonNull TextView firstText, @NonNull LinearLayout secondLayout, @NonNull LinearLayout thirdLayout) {
        this.rootLayout = rootLayout;
        this.firstLayout = firstLayout;
        this.firstText = firstText;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
