// Stand-in for the Eltetec offerwall SDK's network image loader (not served here): loads through Glide.
package com.eltetec.offerwall.utils.loader.network.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageLoader {
    public ImageLoader() {
    }

    public void load(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }
}
