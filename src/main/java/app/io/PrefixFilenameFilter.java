/*
 * Accepts file names that start with the prefix followed by a dot. For example, prefix "log"
 * passes "log.1" but rejects "log1" and "logs.txt".
 */
package app.io;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFilenameFilter implements FilenameFilter {
    public final String prefix;

    public PrefixFilenameFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(prefix + ".");
    }
}
