package androidx.appcompat.view;

import android.content.res.Resources;

import com.belnovex.mobile.R;

/**
 * Background colour of the "buff" title badge, read the API 23 way.
 */
public final class d_2 {

    private d_2() {
    }

    public static int b(Resources resources) {
        return resources.getColor(R.color.buff_list_cover_background, null);
    }
}
