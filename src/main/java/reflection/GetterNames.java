/*
 * Derives a getter name from a field name and keeps names with an "is" prefix as they are. Loading
 * the class also runs PostState.ensureInitialized once.
 */
package reflection;

import text.StringUtils;
import names.FqName;
import naming.PostState;

public final class GetterNames {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        PostState.ensureInitialized(new FqName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl"));
    }

    public static String getterName(String fieldName) {
        // For example "isOpen" is returned unchanged, while "isolated" and "is" become "get"
        // followed by StringUtils.capitalize of the name.
        if (hasIsPrefix(fieldName)) {
            return fieldName;
        }
        return "get" + StringUtils.capitalize(fieldName);
    }

    // True for "is" followed by at least one character that is not a lowercase ASCII letter.
    public static boolean hasIsPrefix(String name) {
        if (!name.startsWith("is")) {
            return false;
        }
        if (name.length() == 2) {
            return false;
        }
        char c = name.charAt(2);
        if ('a' > c || c > 'z') {
            return true;
        }
        return false;
    }
}
