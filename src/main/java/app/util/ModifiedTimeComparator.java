/*
 * Raw comparator that sorts File objects by last-modified time, oldest first, with equal times
 * giving 0; non-File arguments throw ClassCastException.
 */
package app.util;

import java.io.File;
import java.util.Comparator;

public final class ModifiedTimeComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        File file = (File) first;
        int i = (file.lastModified() > ((File) second).lastModified() ? 1 : (file.lastModified() == ((File) second).lastModified() ? 0 : -1));
        if (i > 0) {
            return 1;
        }
        return i < 0 ? -1 : 0;
    }
}
