/*
 * Orders File objects by last-modified time, oldest first; a missing file reports time 0 and so
 * sorts ahead of files with later times. Both arguments must be File.
 */
package app.util;

import java.io.File;
import java.util.Comparator;

public final class ModifiedTimeOrderComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        File file = (File) first;
        long lastModified = file.lastModified();
        File file2 = (File) second;
        int i = (lastModified > file2.lastModified() ? 1 : (file.lastModified() == file2.lastModified() ? 0 : -1));
        if (i > 0) {
            return 1;
        }
        return i < 0 ? -1 : 0;
    }
}
