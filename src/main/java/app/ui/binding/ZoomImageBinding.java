/*
 * Holds a LinearLayout root with a ZoomableImageView and a title TextView, and getRoot returns
 * layoutRoot. The constructor takes the image before the title, the opposite of the field order,
 * and checks nothing for null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.belnovex.mobile.ddd.presentation.util.ZoomableImageView.ZoomableImageView;

public final class ZoomImageBinding implements ViewBinding {

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ZoomableImageView zoomImage;

    public ZoomImageBinding(@NonNull LinearLayout layoutRoot,
                           @NonNull ZoomableImageView zoomImage, @NonNull TextView titleText) {
        this.layoutRoot = layoutRoot;
        this.zoomImage = zoomImage;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return layoutRoot;
    }
}
