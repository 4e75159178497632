package imageload;

import com.bumptech.glide.request.RequestOptions;

/** The options the viewer banner images are loaded with: Glide's defaults. */
public final class ImageLoadDefaults {
    public static final RequestOptions DEFAULT = new RequestOptions();

    private ImageLoadDefaults() {}
}
