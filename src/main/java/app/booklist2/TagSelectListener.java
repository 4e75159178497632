/*
 * Keeps the owner's categoryCodes in step with taps on its genre tag group, mapping labels to
 * codes through the parallel tagLabels and tagValues arrays. Tapping 전체작품 clears all codes and
 * checks. Tapping any other tag first unchecks the tag at index 0 and removes its code. The tapped
 * code is then toggled. Once every category but one is selected without "0", the selection
 * collapses to the code at index 0. An empty selection becomes "0".
 */
package app.booklist2;

import com.belnovex.mobile.cu.CUTagGroup;

import java.util.ArrayList;
import java.util.Arrays;

public final class TagSelectListener implements CUTagGroup.OnTagSelectedListener {
    public final TopMenuSearchFragment tagGroupOwner;
    public final String[] tagLabels;
    public final String[] tagValues;

    public TagSelectListener(TopMenuSearchFragment tagGroupOwner, String[] tagLabels, String[] tagValues) {
        this.tagGroupOwner = tagGroupOwner;
        this.tagLabels = tagLabels;
        this.tagValues = tagValues;
    }

    @Override
    public final void onTagSelected(CUTagGroup.TagItem tagItem, String label) {
        final TopMenuSearchFragment owner = this.tagGroupOwner;
        final ArrayList<String> categoryCodes = owner.categoryCodes;

        String[] labels = this.tagLabels;
        String[] values = this.tagValues;

        // "전체작품"과 다른 태그는 함께 선택되지 않는다
        if (!label.equals("전체작품")) {
            String tag = owner.genreTagGroup.getTags()[0];
            // Every label looked up here must be in tagLabels; otherwise indexOf gives -1 and
            // values[-1] throws.
            categoryCodes.remove(values[Arrays.asList(labels).indexOf(tag)]);
            owner.genreTagGroup.setChecked(0, false);
        } else {
            categoryCodes.clear();
            owner.genreTagGroup.resetChecked();
        }
        if (categoryCodes.contains(values[Arrays.asList(labels).indexOf(label)])) {
            categoryCodes.remove(values[Arrays.asList(labels).indexOf(label)]);
        } else {
            categoryCodes.add(values[Arrays.asList(labels).indexOf(label)]);
        }

        // For example, with categoryCount 8, seven selected codes without "0" are reset to the
        // code of the tag at index 0.
        if (categoryCodes.size() == owner.categoryCount - 1 && !categoryCodes.contains("0")) {
            categoryCodes.clear();
            owner.genreTagGroup.resetChecked();
            categoryCodes.add(values[Arrays.asList(labels).indexOf(owner.genreTagGroup.getTags()[0])]);
        }

        if (categoryCodes.isEmpty()) {
            categoryCodes.add("0");
            owner.genreTagGroup.resetChecked();
        }

    }
}
