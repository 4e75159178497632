/*
 * Mutable holder for an item list, which starts empty rather than null, and a version number.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class ListSection {
    public List<Item> items = new ArrayList<>();
    public int version;
}
