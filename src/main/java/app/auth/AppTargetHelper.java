/*
 * Converts between the two app-target codes (1 and 2), their upper-case constant names and their
 * lower-case names, and maps registration-status codes to names. It also holds a small
 * StringBuilder helper. Every method is static and keeps no state, so calls need no order.
 */
package app.auth;


public final class AppTargetHelper {

    /**
     * Matching is exact and case-sensitive: "FACEBOOK" gives 1 and "INSTAGRAM" gives 2. Any other
     * text, "facebook" included, throws IllegalArgumentException with the given text appended to
     * its message.
     */
    public static int parseAppTarget(String s) {
        if (s == null) {
            throw new NullPointerException("Name is null");
        }
        if (s.equals("FACEBOOK")) {
            return 1;
        } else if (s.equals("INSTAGRAM")) {
            return 2;
        } else {
            throw new IllegalArgumentException("No enum constant com.facebook.login.LoginTargetApp.".concat(s));
        }
    }

    /**
     * This gives the lower-case form of a code from parseAppTarget. Codes other than 1 or 2 reach
     * throw null, which throws a NullPointerException.
     */
    public static String appTargetName(int i) {
        switch (i) {
            case 1:
                return "facebook";
            case 2:
                return "instagram";
            default:
                throw null;
        }
    }

    /**
     * This is the inverse of parseAppTarget, so appTargetEnumName(parseAppTarget("INSTAGRAM"))
     * gives back "INSTAGRAM".
     */
    public static String appTargetEnumName(int i) {
        switch (i) {
            case 1:
                return "FACEBOOK";
            case 2:
                return "INSTAGRAM";
            default:
                throw null;
        }
    }

    public static StringBuilder concatStrings(String str, String str2) {
        // The builder is returned unfinished so the caller can keep appending. A null argument is
        // appended as the text "null".
        return new StringBuilder().append(str).append(str2);
    }

    /**
     * Codes 1 to 5 map to names. Any other code returns the four-letter string "null", not a null
     * reference.
     */
    public static String registrationStatusName(int i) {
        switch (i) {
            case 1:
                return "ATTEMPT_MIGRATION";
            case 2:
                return "NOT_GENERATED";
            case 3:
                return "UNREGISTERED";
            case 4:
                return "REGISTERED";
            case 5:
                return "REGISTER_ERROR";
            default:
                return "null";
        }
    }
}
