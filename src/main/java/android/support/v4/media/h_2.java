package android.support.v4.media;

import android.content.res.Resources;

import com.belnovex.mobile.R;

/**
 * Background colour of the "classic" title badge, read the API 23 way.
 */
public final class h_2 {

    private h_2() {
    }

    public static int b(Resources resources) {
        return resources.getColor(R.color.classic_list_cover_background, null);
    }
}
