/*
 * View binding for a ConstraintLayout that holds one guide ImageView. Both references are fixed at
 * construction, and the layout is returned as the root, so callers reach the image through
 * guideImage.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView guideImage;
    
    public ImageLayoutBinding(@NonNull ConstraintLayout rootLayout, 
                               @NonNull ImageView guideImage) {
        this.rootLayout = rootLayout;
        this.guideImage = guideImage;
    }
    
    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
