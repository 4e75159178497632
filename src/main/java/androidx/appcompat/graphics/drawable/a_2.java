package androidx.appcompat.graphics.drawable;

/**
 * String concatenation helper the minified build merged here.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * prefix followed by text, e.g. ("- ", "3분") gives "- 3분".
     */
    public static String e(String prefix, String text) {
        return prefix + text;
    }
}
