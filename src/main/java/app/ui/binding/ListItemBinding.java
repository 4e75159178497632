/*
 * Holds a LinearLayout root with an image, an inner layout and two text views, and getRoot returns
 * rootLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListItemBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView textE;

    @NonNull
    public final TextView textD;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout layoutC;

    /**
     * The first two parameters are both LinearLayout, as are textD and textE both TextView, so
     * swapping either pair compiles and silently exchanges the views.
     */
    public ListItemBinding(@NonNull LinearLayout rootLayout,
                          @NonNull ImageView imageView, @NonNull LinearLayout layoutC, @NonNull TextView textD, @NonNull TextView textE) {
        this.rootLayout = rootLayout;
        this.textE = textE;
        this.textD = textD;
        this.imageView = imageView;
        this.layoutC = layoutC;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
