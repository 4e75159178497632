package kotlin.jvm.internal;

import android.graphics.Color;

import com.belnovex.mobile.R;

/**
 * Resource ids and a colour used by the ebook reader's listeners, kept under the name the
 * minified build gave them.
 */
public final class j_2 {

    /**
     * Recommend button icon once the book has been recommended.
     */
    public static final int i = R.drawable.viewer_top_recommend_on_btn;

    /**
     * Recommend button icon before the book has been recommended.
     */
    public static final int j = R.drawable.viewer_top_recommend_off_btn;

    /**
     * Toolbar icon while the chapter list is open over the reader.
     */
    public static final int m = R.drawable.ic_nav_back_gr_24;

    /**
     * Background colour (a colour value, not a resource id) behind the chapter list.
     */
    public static final int s = Color.WHITE;

    private j_2() {
    }
}
