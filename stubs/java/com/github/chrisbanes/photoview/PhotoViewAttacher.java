// Stand-in for PhotoView's PhotoViewAttacher (not served here): attaches to an ImageView; like the PhotoView stand-in, it does not zoom.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }
}
