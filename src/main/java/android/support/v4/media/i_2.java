package android.support.v4.media;

import android.content.res.Resources;

/**
 * Resources.getColor without a theme, the API 23 form.
 */
public final class i_2 {

    private i_2() {
    }

    public static int a(Resources resources, int resId) {
        return resources.getColor(resId, null);
    }
}
