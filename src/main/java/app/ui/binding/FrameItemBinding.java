/*
 * Holds a FrameLayout root with a second FrameLayout, an icon and a label, and getRoot returns
 * frameRoot. The constructor takes frameSecond, imageIcon, label, unlike the field order, and the
 * two FrameLayout parameters can be swapped without a compile error.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameItemBinding implements ViewBinding {

    @NonNull
    public final FrameLayout frameRoot;

    @NonNull
    public final TextView label;

    @NonNull
    public final ImageView imageIcon;

    @NonNull
    public final FrameLayout frameSecond;

    public FrameItemBinding(@NonNull FrameLayout frameRoot,
                           @NonNull FrameLayout frameSecond, @NonNull ImageView imageIcon, @NonNull TextView label) {
        this.frameRoot = frameRoot;
        this.frameSecond = frameSecond;
        this.imageIcon = imageIcon;
        this.label = label;
    }

    @NonNull
    @Override
    public View getRoot() {
        return frameRoot;
    }
}
