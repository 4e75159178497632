/*
 * Records the completion-status radio choice as two boolean entries in the popup's shared
 * finishOptions map.
 */
package app.ui.handlers;

import com.belnovex.mobile.R;

public final class FinishOptionCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    public final RecommendServicePopup profile;

    public FinishOptionCheckListener(RecommendServicePopup profile) {
        this.profile = profile;
    }

    @Override
    public final void onCheckedChanged(android.widget.RadioGroup radioGroup, int checkedId) {
        // With no map to write into, the change is ignored rather than throwing.
        if (profile.finishOptions == null) {
            return;
        }
        // Item 0 marks both flags true, item 1 only the first, and item 2 only the second; an
        // unknown id changes nothing.
        switch (checkedId) {
            case R.id.rbtn_option_finish_item_0:
                profile.finishOptions.put("bool_rso_finish_item_1", true);
                profile.finishOptions.put("bool_rso_finish_item_2", true);
                break;
            case R.id.rbtn_option_finish_item_1:
                profile.finishOptions.put("bool_rso_finish_item_1", true);
                profile.finishOptions.put("bool_rso_finish_item_2", false);
                break;
            case R.id.rbtn_option_finish_item_2:
                profile.finishOptions.put("bool_rso_finish_item_1", false);
                profile.finishOptions.put("bool_rso_finish_item_2", true);
                break;
        }
    }
}
