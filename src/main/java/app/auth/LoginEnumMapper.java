/*
 * Converts integer codes to and from names for audience settings, orientations, JSON token kinds
 * and analytics parameters. Some lookups throw on unknown codes, others return the text "null",
 * and the audience lookup returns a real null for its first code. The remaining static helpers
 * wrap single calls: building a fixed service iterator, indexing a list after a zzh.zzh call,
 * appending to a caller's StringBuilder, and setting a TextView before reading a string resource.
 * None of them keeps state.
 */
package app.auth;

import android.content.Context;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public final class LoginEnumMapper {

    /**
     * Matching is exact and case-sensitive. Codes follow the order checked, from 1 for NONE to 4
     * for EVERYONE. Unknown names throw IllegalArgumentException with the name appended.
     */
    public static int parseAudience(String s) {
        if (s == null) {
            throw new java.lang.NullPointerException("Name is null");
        }
        if (s.equals("NONE")) {
            return 1;
        } else if (s.equals("ONLY_ME")) {
            return 2;
        } else if (s.equals("FRIENDS")) {
            return 3;
        } else if (s.equals("EVERYONE")) {
            return 4;
        } else {
            throw new IllegalArgumentException("No enum constant com.facebook.login.DefaultAudience.".concat(s));
        }
    }

    /**
     * Code 1 yields a null reference rather than a string, so callers must handle null. Codes 2 to
     * 4 give lower-case names, and any other code throws a NullPointerException through throw
     * null.
     */
    public static String audienceName(int i) {
        if (i == 1) {
            return null;
        } else if (i == 2) {
            return "only_me";
        } else if (i == 3) {
            return "friends";
        } else if (i == 4) {
            return "everyone";
        } else {
            throw null;
        }
    }

    /**
     * This is the inverse of parseAudience: audienceEnumName(parseAudience("FRIENDS")) gives
     * "FRIENDS".
     */
    public static String audienceEnumName(int i) {
        if (i == 1) {
            return "NONE";
        } else if (i == 2) {
            return "ONLY_ME";
        } else if (i == 3) {
            return "FRIENDS";
        } else if (i == 4) {
            return "EVERYONE";
        } else {
            throw null;
        }
    }

    /**
     * Unknown codes return the text "null" here, whereas orientationEnumName throws for the same
     * input.
     */
    public static String orientationLabel(int i) {
        switch (i) {
            case 1:
                return "ONLY_VERTICAL";
            case 2:
                return "ONLY_HORIZONTAL";
            case 3:
                return "VERTICAL_AND_HORIZONTAL";
            default:
                return "null";
        }
    }

    /**
     * Codes 1 to 3 give the same names as orientationLabel. Any other code throws a
     * NullPointerException instead of returning a string.
     */
    public static String orientationEnumName(int i) {
        if (i == 1) {
            return "ONLY_VERTICAL";
        } else if (i == 2) {
            return "ONLY_HORIZONTAL";
        } else if (i == 3) {
            return "VERTICAL_AND_HORIZONTAL";
        } else {
            throw null;
        }
    }

    /**
     * The ten codes run from 1 for BEGIN_ARRAY to 10 for END_DOCUMENT. A code such as 0 or 11
     * returns the text "null".
     */
    public static String jsonTokenName(int i) {
        switch (i) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            default:
                return "null";
        }
    }

    /**
     * This uses the same 1 to 17 numbering as analyticsParamName, so one code gives the constant
     * here and its key there. For example, 6 gives USER_DATA here and "ud" there. Unknown codes
     * return "null" rather than throwing.
     */
    public static String analyticsParamEnumName(int i) {
        switch (i) {
            case 1:
                return "ANON_ID";
            case 2:
                return "FB_LOGIN_ID";
            case 3:
                return "MAD_ID";
            case 4:
                return "PAGE_ID";
            case 5:
                return "PAGE_SCOPED_USER_ID";
            case 6:
                return "USER_DATA";
            case 7:
                return "ADV_TE";
            case 8:
                return "APP_TE";
            case 9:
                return "CONSIDER_VIEWS";
            case 10:
                return "DEVICE_TOKEN";
            case 11:
                return "EXT_INFO";
            case 12:
                return "INCLUDE_DWELL_DATA";
            case 13:
                return "INCLUDE_VIDEO_DATA";
            case 14:
                return "INSTALL_REFERRER";
            case 15:
                return "INSTALLER_PACKAGE";
            case 16:
                return "RECEIPT_DATA";
            case 17:
                return "URL_SCHEMES";
            default:
                return "null";
        }
    }

    /**
     * Keys don't always follow the constant's spelling. Code 3 gives "madid" without an
     * underscore, 11 gives camel-case "extInfo", and 7 and 8 spell out the tracking flags. Codes
     * outside 1 to 17 throw a NullPointerException.
     */
    public static String analyticsParamName(int i) {
        if (i == 1) {
            return "anon_id";
        } else if (i == 2) {
            return "fb_login_id";
        } else if (i == 3) {
            return "madid";
        } else if (i == 4) {
            return "page_id";
        } else if (i == 5) {
            return "page_scoped_user_id";
        } else if (i == 6) {
            return "ud";
        } else if (i == 7) {
            return "advertiser_tracking_enabled";
        } else if (i == 8) {
            return "application_tracking_enabled";
        } else if (i == 9) {
            return "consider_views";
        } else if (i == 10) {
            return "device_token";
        } else if (i == 11) {
            return "extInfo";
        } else if (i == 12) {
            return "include_dwell_data";
        } else if (i == 13) {
            return "include_video_data";
        } else if (i == 14) {
            return "install_referrer";
        } else if (i == 15) {
            return "installer_package";
        } else if (i == 16) {
            return "receipt_data";
        } else if (i == 17) {
            return "url_schemes";
        } else {
            throw null;
        }
    }

    public static Iterator loadServiceIterator() {
        try {
            // The list is built directly rather than found by a service lookup, so the iterator
            // always yields exactly one factory.
            return Arrays.asList(new kotlinx.coroutines.internal.MainDispatcherFactory[]{new kotlinx.coroutines.android.AndroidDispatcherFactory()}).iterator();
        } catch (Throwable th) {
            // Any throwable raised while building the factory is rethrown as
            // ServiceConfigurationError, keeping its message and cause.
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    public static Object invokeWithArgs(zzbl command, int i, List list, int i2) {
        // command.name(), i and the whole list go to zzh.zzh before any element is read, so an
        // exception there prevents the lookup. i2 must be a valid index, or list.get throws
        // IndexOutOfBoundsException.
        zzh.zzh(command.name(), i, list);
        return list.get(i2);
    }

    /**
     * This mutates the caller's builder and returns all of its text. A builder holding "page "
     * with 3 and "/5" returns "page 3/5" and keeps that text.
     */
    public static String appendAndBuild(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    /**
     * This is the same as the int overload, but a null s is appended as "null".
     */
    public static String appendAndBuild(StringBuilder sb, String s, String str) {
        sb.append(s);
        sb.append(str);
        return sb.toString();
    }

    public static String setTextAndGetString(TextView textView, String str, Context context, int i) {
        // The text is set first. If the resource lookup that follows throws
        // Resources.NotFoundException, the view has already changed.
        textView.setText(str);
        return context.getResources().getString(i);
    }
}
