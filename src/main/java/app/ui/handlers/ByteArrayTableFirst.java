/*
 * Builds a map of 31 byte-array key and value pairs from an instance initializer that runs right
 * after HashMap's no-argument constructor. Arrays keep Object's identity equals and hashCode, so
 * each freshly allocated key is distinct and every put adds an entry. get and containsKey succeed
 * only with one of these exact key instances, reachable through keySet or entrySet.
 */
package app.ui.handlers;

import java.util.HashMap;

class ByteArrayTableFirst extends HashMap<byte[], byte[]> {
    {
                // Each put here returns null because its key is new; the trailing labels count
                // insertions and are not stored in the map.
                put(new byte[] {}, new byte[] {}); // 0
                put(new byte[] {}, new byte[] {}); // 1
                put(new byte[] {}, new byte[] {}); // 2
                put(new byte[] {}, new byte[] {}); // 3
                put(new byte[] {}, new byte[] {}); // 4
                put(new byte[] {}, new byte[] {}); // 5
                put(new byte[] {}, new byte[] {}); // 6
                put(new byte[] {}, new byte[] {}); // 7
                put(new byte[] {}, new byte[] {}); // 8
                put(new byte[] {}, new byte[] {}); // 9
                put(new byte[] {}, new byte[] {}); // 10
                put(new byte[] {}, new byte[] {}); // 11
                // This 13th insertion takes the size past the default threshold of 12 (16 buckets
                // times 0.75), so the table doubles to 32 buckets.
                put(new byte[] {}, new byte[] {}); // 12
                put(new byte[] {}, new byte[] {}); // 13
                put(new byte[] {}, new byte[] {}); // 14
                put(new byte[] {}, new byte[] {}); // 15
                put(new byte[] {}, new byte[] {}); // 16
                put(new byte[] {}, new byte[] {}); // 17
                put(new byte[] {}, new byte[] {}); // 18
                put(new byte[] {}, new byte[] {}); // 19
                put(new byte[] {}, new byte[] {}); // 20
                put(new byte[] {}, new byte[] {}); // 21
                put(new byte[] {}, new byte[] {}); // 22
                put(new byte[] {}, new byte[] {}); // 23
                // The 25th insertion passes 24, growing the table to 64 buckets; the final 31
                // entries stay under the new threshold of 48.
                put(new byte[] {}, new byte[] {}); // 24
                put(new byte[] {}, new byte[] {}); // 25
                put(new byte[] {}, new byte[] {}); // 26
                put(new byte[] {}, new byte[] {}); // 27
                put(new byte[] {}, new byte[] {}); // 28
                put(new byte[] {}, new byte[] {}); // 29
                put(new byte[] {}, new byte[] {}); // 30
    }
}
