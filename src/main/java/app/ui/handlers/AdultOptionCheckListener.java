/*
 * Turns the adult-content radio choice into two boolean flags in the popup's shared finishOptions
 * map, which the popup reads elsewhere.
 */
package app.ui.handlers;

import com.belnovex.mobile.R;

public final class AdultOptionCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    public final RecommendServicePopup profile;

    public AdultOptionCheckListener(RecommendServicePopup profile) {
        this.profile = profile;
    }

    @Override
    public final void onCheckedChanged(android.widget.RadioGroup radioGroup, int checkedId) {
        // With no map yet there is nothing to record, so the choice is dropped instead of
        // throwing.
        if (profile.finishOptions == null) {
            return;
        }
        // Item 0 sets both flags true, item 1 only the first, and item 2 only the second; any
        // other id leaves the map untouched.
        switch (checkedId) {
            case R.id.rbtn_option_adult_item_0:
                profile.finishOptions.put("bool_rso_noadult_item_1", true);
                profile.finishOptions.put("bool_rso_noadult_item_2", true);
                break;
            case R.id.rbtn_option_adult_item_1:
                profile.finishOptions.put("bool_rso_noadult_item_1", true);
                profile.finishOptions.put("bool_rso_noadult_item_2", false);
                break;
            case R.id.rbtn_option_adult_item_2:
                profile.finishOptions.put("bool_rso_noadult_item_1", false);
                profile.finishOptions.put("bool_rso_noadult_item_2", true);
                break;
        }
    }
}
