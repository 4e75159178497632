package app.ui.handlers;

import java.util.ArrayList;
import java.util.Arrays;

import com.belnovex.mobile.ActivityBookCategory;
import com.belnovex.mobile.cu.CUTagGroup;

/**
 * Keeps the preferred-genre screen's selectedCodes in step with its tag group. labels and codes
 * are parallel arrays; the first tag stands for all genres ("99") and is never chosen together
 * with another tag.
 */
public final class CategoryTagClickListener implements CUTagGroup.OnTagSelectedListener {
    public final ActivityBookCategory activity;
    public final String[] labels;
    public final String[] codes;

    public CategoryTagClickListener(ActivityBookCategory activity, String[] labels, String[] codes) {
        this.activity = activity;
        this.labels = labels;
        this.codes = codes;
    }

    @Override
    public void onTagSelected(CUTagGroup.TagItem item, String label) {
        ArrayList<String> selected = activity.selectedCodes;
        CUTagGroup group = activity.tagGroup;
        String code = codes[Arrays.asList(labels).indexOf(label)];
        String allCode = codes[0];
        if (code.equals(allCode)) {
            selected.clear();
            group.applyDefaultSelection();
            selected.add(allCode);
            return;
        }
        selected.remove(allCode);
        group.setTagChecked(0, false);
        if (selected.contains(code)) {
            selected.remove(code);
        } else {
            selected.add(code);
        }
        // Every genre but "all" chosen, or none left, comes back to "all".
        if (selected.isEmpty() || selected.size() == activity.categoryCount - 1) {
            selected.clear();
            group.applyDefaultSelection();
            selected.add(allCode);
        }
    }
}
