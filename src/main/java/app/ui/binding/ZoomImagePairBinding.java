/*
 * Holds a root LinearLayout, a divider View and two zoomable images, each with its own caption
 * TextView. The constructor stores the six views as given without any lookup, taking the top image
 * and caption before the bottom ones. getRoot returns the LinearLayout for the caller to attach.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.belnovex.mobile.ddd.presentation.util.ZoomableImageView.ZoomableImageView;

public final class ZoomImagePairBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    /**
     * Typed as a plain View, so a view of any class can fill it.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final ZoomableImageView imageTop;
    @NonNull
    public final TextView captionTop;
    @NonNull
    public final ZoomableImageView imageBottom;
    @NonNull
    public final TextView captionBottom;

    public ZoomImagePairBinding(@NonNull LinearLayout root, @NonNull View dividerView,
            @NonNull ZoomableImageView imageTop, @NonNull TextView captionTop,
            @NonNull ZoomableImageView imageBottom, @NonNull TextView captionBottom) {
        this.root = root;
        this.dividerView = dividerView;
        this.imageTop = imageTop;
        this.captionTop = captionTop;
        this.imageBottom = imageBottom;
        this.captionBottom = captionBottom;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }
}
