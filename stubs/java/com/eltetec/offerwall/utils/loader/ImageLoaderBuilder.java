// Stand-in for the Eltetec offerwall SDK's image loader builder (not served here).
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.eltetec.offerwall.utils.loader.network.image.ImageLoader;

import java.io.File;

public final class ImageLoaderBuilder {
    /** cacheDir may be null; Glide keeps its own cache. */
    public ImageLoaderBuilder(Context context, File cacheDir) {
    }

    public ImageLoader build(Context context) {
        return new ImageLoader();
    }
}
