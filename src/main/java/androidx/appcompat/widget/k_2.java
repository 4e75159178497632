package androidx.appcompat.widget;

import android.content.res.Resources;

import com.belnovex.mobile.R;

/**
 * Text colour of the "classic" title badge, read the API 23 way.
 */
public final class k_2 {

    private k_2() {
    }

    public static int a(Resources resources) {
        return resources.getColor(R.color.classic_list_cover_font, null);
    }
}
