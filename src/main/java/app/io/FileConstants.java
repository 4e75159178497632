/*
 * Holds the platform path separator and the UTF-8 charset. UTF_8_ALIAS is the same object as
 * UTF_8.
 */
package app.io;

import java.io.File;
import java.nio.charset.Charset;

public final class FileConstants {
    public final static String separator = File.separator;
    public final static Charset UTF_8 = Charset.forName("UTF-8");
    public final static Charset UTF_8_ALIAS = UTF_8;
}
