/*
 * Turns a compact markup string into an immutable map from keys to ChoiceCode values by recursive
 * descent. parseEntry reads a name segment up to a separator and pushes it on a shared LinkedList
 * that serves as the path stack. When the separator is one a ChoiceCode answers to, it records the
 * joined path. It then recurses into child entries until a '?' or ',' closes the group. parseToMap
 * drives it over the whole string with a fresh stack for each top-level entry.
 */
package app.markup.codes;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.LinkedList;

@GwtCompatible
public final class CodeMapParser {
    public static final Joiner joiner = Joiner.on("");

    // Parses one entry (and its children) starting at start; returns the number of characters consumed.
    public static int parseEntry(LinkedList<CharSequence> linkedList, String markup, int start, ImmutableMap.Builder<String, ChoiceCode> builder) {
        int markupLength = markup.length();
        char sep = 0;
        int i;
        for (i = start; i < markupLength; i++) {
            char c = markup.charAt(i);
            if (c == '&' || c == '?' || c == '!' || c == ':' || c == ',') {
                sep = c;
                break;
            }
        }
        // Segments go in reversed and at the front, so the joined key is the whole path reversed:
        // for "ab&cd?," the child pushes "dc" ahead of "ba", giving the key "dcba".
        linkedList.add(0, new StringBuilder(markup.subSequence(start, i)).reverse());
        lookup:
        if (sep == '!' || sep == '?' || sep == ':' || sep == ',') {
            String key = joiner.join(linkedList);
            if (key.length() > 0) {
                ChoiceCode[] values = ChoiceCode.values();
                int length = values.length;
                int index = 0;
                while (index < length) {
                    ChoiceCode choiceCode = values[index];
                    if (choiceCode.primaryCode == sep || choiceCode.secondaryCode == sep) {
                        builder.put(key, choiceCode);
                        break lookup;
                    }
                    index++;
                }
                throw new IllegalArgumentException("No enum corresponding to given code: " + sep);
            }
        }
        // Steps past the separator, so the count returned to the caller includes it.
        i++;
        if (!(sep == '?' || sep == ',')) {
            while (i < markupLength) {
                i += parseEntry(linkedList, markup, i, builder);
                if (markup.charAt(i) == '?' || markup.charAt(i) == ',') {
                    i++;
                    break;
                }
            }
        }
        // Pops this entry's segment so that sibling entries see only their parent path.
        linkedList.remove(0);
        return i - start;
    }

    public static ImmutableMap<String, ChoiceCode> parseToMap(String markup) {
        ImmutableMap.Builder<String, ChoiceCode> newImmutableMapBuilder = ImmutableMap.builder();
        int i = 0;
        int markupLength = markup.length();
        while (i < markupLength) {
            i += parseEntry(Lists.newLinkedList(), markup, i, newImmutableMapBuilder);
        }
        // Guava's build() throws IllegalArgumentException if two entries produced the same key.
        return newImmutableMapBuilder.build();
    }


}
