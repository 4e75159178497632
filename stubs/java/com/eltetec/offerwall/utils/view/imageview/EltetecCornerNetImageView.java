// Stand-in for the Eltetec offerwall SDK's rounded network image view (not served here).
package com.eltetec.offerwall.utils.view.imageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.eltetec.offerwall.utils.loader.network.image.ImageLoader;

public class EltetecCornerNetImageView extends ImageView {
    private float radiusPx;

    public EltetecCornerNetImageView(Context context) {
        super(context);
    }

    public EltetecCornerNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EltetecCornerNetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Rounds the corners by radiusDp; 0 gives square corners. */
    public void setRound(int radiusDp) {
        radiusPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, getResources().getDisplayMetrics());
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
            }
        });
        setClipToOutline(radiusPx > 0);
    }

    /** Shows the image at url; an empty url clears the view. */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (url == null || url.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        imageLoader.load(url, this);
    }
}
