/*
 * Orders SortableEntry objects by ascending depth, shallowest first, by subtracting one depth from
 * the other.
 */
package app.sort;

import java.util.Comparator;

public final class SortByDepthComparator implements Comparator {
    public int compare(Object obj, Object obj2) {
        SortableEntry sortableEntry = (SortableEntry) obj;
        SortableEntry sortableEntry2 = (SortableEntry) obj2;
        return sortableEntry.depth - sortableEntry2.depth;
    }
}
