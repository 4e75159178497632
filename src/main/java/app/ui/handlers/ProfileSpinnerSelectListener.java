/*
 * Saves the spinner choice as the popup's chapterCount, read from
 * RecommendServicePopup.CHAPTER_COUNT_OPTIONS at the chosen position.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

public final class ProfileSpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    public final RecommendServicePopup profile;

    public ProfileSpinnerSelectListener(RecommendServicePopup profile) {
        this.profile = profile;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int optionCount = 6;
        // Only positions 0 to 5 are mapped; for example, 2 stores CHAPTER_COUNT_OPTIONS[2], and
        // higher positions keep the previous value.
        if (optionCount > position) {
            String selected = RecommendServicePopup.CHAPTER_COUNT_OPTIONS[position];
            profile.chapterCount = selected;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
