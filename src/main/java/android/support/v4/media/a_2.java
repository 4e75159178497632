package android.support.v4.media;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Small helpers the minified build merged here: view lookup by resource name and concatenation.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Finds the child of view whose id is the resource called name of the given type ("id") in the
     * app package.
     */
    public static View f(Context context, Resources resources, String name, String type, View view) {
        return view.findViewById(resources.getIdentifier(name, type, context.getPackageName()));
    }

    /**
     * prefix followed by the number, e.g. ("widget_data_", 7) gives "widget_data_7".
     */
    public static String g(String prefix, int value) {
        return prefix + value;
    }
}
