package androidx.constraintlayout.solver.widgets.analyzer;

import android.content.Context;
import android.content.res.Resources;

/**
 * Small helpers the minified build merged here: colour lookup by resource name and concatenation.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * The colour of the resource called name of the given type ("color") in the app package, read
     * through colorResources.
     */
    public static int c(Context context, Resources resources, String name, String type, Resources colorResources) {
        return colorResources.getColor(resources.getIdentifier(name, type, context.getPackageName()), null);
    }

    /**
     * The three strings joined in order, e.g. ("[", "SF", "]") gives "[SF]".
     */
    public static String d(String first, String second, String third) {
        return first + second + third;
    }
}
