/*
 * Holds the views of an image-viewer item: a root FrameLayout, an inner content FrameLayout, and
 * two ImageViews named top and bottom. Callers construct it with views they have already found,
 * and getRoot returns the outer FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageViewerItemBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootV;

    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ImageView imageTop;
    @NonNull
    public final ImageView imageBottom;

    public ImageViewerItemBinding(@NonNull FrameLayout rootV, @NonNull FrameLayout contentFrame,
            @NonNull ImageView imageTop, @NonNull ImageView imageBottom) {
        this.rootV = rootV;
        this.contentFrame = contentFrame;
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootV;
    }
}
