package androidx.appcompat.app;

import android.text.Html;
import android.text.Spanned;

/**
 * Html.fromHtml in its API 24 form, merged here by the minified build.
 */
public final class c_2 {

    private c_2() {
    }

    public static Spanned d(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
