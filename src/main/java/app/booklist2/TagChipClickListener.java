package app.booklist2;

import java.util.Arrays;

import com.belnovex.mobile.cu.CUTagGroup;

/**
 * Genre chips of the detail search. Chip 0 (code "99", all genres) stands alone: choosing it
 * unchecks the others and leaves only "99" in categoryCodes. Any other chip toggles its code and
 * unchecks chip 0; when no genre is left, chip 0 is checked again.
 */
public final class TagChipClickListener implements CUTagGroup.OnTagSelectedListener {
    public final TopMenuSearchFragment fragment;
    public final String[] tags;
    public final String[] codes;

    public TagChipClickListener(TopMenuSearchFragment fragment, String[] tags, String[] codes) {
        this.fragment = fragment;
        this.tags = tags;
        this.codes = codes;
    }

    @Override
    public void onTagSelected(CUTagGroup.TagItem item, String value) {
        int index = Arrays.asList(tags).indexOf(value);
        if (index < 0) return;
        if (index == 0 || (fragment.categoryCodes.size() == 1 && fragment.categoryCodes.contains(codes[index]) && !item.checked)) {
            fragment.genreTagGroup.applyDefaultSelection();
            fragment.categoryCodes.clear();
            fragment.categoryCodes.add(codes[0]);
            return;
        }
        fragment.genreTagGroup.setTagChecked(0, false);
        fragment.categoryCodes.remove(codes[0]);
        if (item.checked) {
            fragment.categoryCodes.add(codes[index]);
        } else {
            fragment.categoryCodes.remove(codes[index]);
        }
    }
}
