package androidx.appcompat.widget;

import android.content.res.Resources;

import com.belnovex.mobile.R;

/**
 * Text colour of the "buff" title badge, read the API 23 way.
 */
public final class j_2 {

    private j_2() {
    }

    public static int a(Resources resources) {
        return resources.getColor(R.color.buff_list_cover_font, null);
    }
}
