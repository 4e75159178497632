/*
 * Stores objects in one power-of-two array using open addressing. Each element's home slot comes
 * from its hashCode, multiplied by a fixed odd constant and then mixed with its own upper 16 bits.
 * add probes forward one slot at a time from the home slot, wrapping with mask. It stops at an
 * equal element and adds nothing, or stores the object in the first empty slot. When the count
 * reaches 75% of capacity, the table doubles. backwardShift removes an entry without leaving a
 * hole that would cut a probe chain short. A null argument to add fails on the hashCode call.
 */
package app.util2;

/**
 * An unordered set of non-null objects using open addressing with linear probing.
 *
 */
public final class ObjectSet<T> {

    /**
     * size counts the stored elements, mask is capacity minus one, and threshold is the size at
     * which add grows the table.
     */
    public int size;
    public int mask;
    public int threshold;
    public T[] table;

    {
        // 15 has 28 leading zero bits, so this is 1 << 4, which is 16. That gives mask 15 and
        // threshold 12.
        int capacity = 1 << (32 - Integer.numberOfLeadingZeros(15));
        mask = capacity - 1;
        threshold = (int) (capacity * 0.75f);
        table = (T[]) new Object[capacity];
    }

    public void add(Object o) {
        Object[] table = this.table;
        int mask = this.mask;

        int h = o.hashCode() * 0x9E3779B9;
        int index = (h ^ h >>> 16) & mask;

        Object next = table[index];
        if (next != null) {
            if (next.equals(o)) {
                return;
            }
            while (true) {
                // Wrapping with mask turns slot 15 into slot 0, so probing continues from the
                // start of the table.
                if ((next = table[index = index + 1 & mask]) == null) {
                    break;
                }
                if (next.equals(o)) {
                    return;
                }
            }
        }
        table[index] = (T) o;

        int size = this.size + 1;
        this.size = size;
        if (size >= threshold) {
            // double the capacity and re-insert every element
            int oldIndex = table.length;
            int newCapacity = oldIndex << 1;
            int newMask = newCapacity - 1;
            Object[] newTable = new Object[newCapacity];
            // The old table is walked backwards from its end, skipping empty slots, until size
            // elements have been placed. This works because size equals the number of non-null
            // slots.
            while (size-- > 0) {
                Object item;
                do {
                    item = table[--oldIndex];
                } while (item == null);

                int hash = item.hashCode() * 0x9E3779B9;
                int slot = (hash ^ hash >>> 16) & newMask;
                while (newTable[slot] != null) {
                    slot = slot + 1 & newMask;
                }
                newTable[slot] = item;
            }

            this.mask = newMask;
            this.threshold = (int) (newCapacity * 0.75f);
            this.table = (T[]) newTable;
        }
    }

    /// Removes the entry at pos by shifting the following entries of its probe chain back.
    public void backwardShift(int pos, int mask, Object[] table) {
        size--;
        for (;;) {
            int last = pos;
            pos = pos + 1 & mask;

            Object item;
            for (;;) {
                item = table[pos];
                if (item == null) {
                    table[last] = null;
                    return;
                }
                int h = item.hashCode() * 0x9E3779B9;
                int slot = (h ^ h >>> 16) & mask;
                // The first test is the unwrapped case and the second is the wrapped one. For
                // example, with the gap at 5, an item at 6 whose home is 6 stays put. An item at 7
                // whose home is 5 satisfies 5 >= 5, so it moves to 5 and 7 becomes the new gap.
                if (last <= pos ? last >= slot || slot > pos : last >= slot && slot > pos) {
                    break;
                }
                pos = pos + 1 & mask;
            }

            table[last] = item;
        }
    }
}
