/*
 * Orders chapters by their sort number by zero-padding each number to five digits and comparing
 * the strings with the default-locale collator, so 7 becomes 00007 and sorts before 00012.
 */
package com.belnovex.mobile.viewer;

import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo;

import java.text.Collator;
import java.util.Comparator;

public final class ChapterSortComparator implements Comparator<ItemBookChapterInfo> {
    public final Collator collator = Collator.getInstance();

    @Override
    public final int compare(ItemBookChapterInfo obj1, ItemBookChapterInfo obj2) {
      String str1 = String.format("%05d", obj1.getSortno());
      String str2 = String.format("%05d", obj2.getSortno());
      return this.collator.compare(str1, str2);
    }
}
