/*
 * Holds a row's LinearLayout root with its icon and label, and getRoot returns rowLayout. The
 * constructor takes rowIcon first and the root second, unlike the other bindings here, which put
 * the root first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageRowBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rowLayout;

    @NonNull
    public final TextView rowLabel;

    @NonNull
    public final ImageView rowIcon;

    public ImageRowBinding(@NonNull ImageView rowIcon, @NonNull LinearLayout rowLayout, @NonNull TextView rowLabel) {
        this.rowLayout = rowLayout;
        this.rowIcon = rowIcon;
        this.rowLabel = rowLabel;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rowLayout;
    }
}
