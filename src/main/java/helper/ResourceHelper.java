package helper;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource lookup by name.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /**
     * The text of the resource called name of the given type ("string") in the app package.
     */
    public static String getString(Context context, Resources resources, String name, String type, Context packageContext) {
        return resources.getString(resources.getIdentifier(name, type, packageContext.getPackageName()));
    }
}
