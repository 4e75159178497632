package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityRecommendService;

import app.prefs.PrefsHelper;

/**
 * Confirm button of the recommend-service options popup: stores the chosen options under the
 * bool_rso_* and str_rso_chapter_count keys the screen reads, closes the popup and reloads the
 * recommended list with them.
 */
public final class PopupConfirmClickListener implements View.OnClickListener {

    public final RecommendServicePopup popup;

    public PopupConfirmClickListener(RecommendServicePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        PrefsHelper.putBoolean(popup.context, "bool_rso_favorite_category", popup.favoriteChecked);
        PrefsHelper.putString(popup.context, "str_rso_chapter_count", popup.chapterCount);
        if (popup.finishOptions != null) {
            PrefsHelper.putBoolean(popup.context, "bool_rso_finish_item_1", (Boolean) popup.finishOptions.get("bool_rso_finish_item_1"));
            PrefsHelper.putBoolean(popup.context, "bool_rso_finish_item_2", (Boolean) popup.finishOptions.get("bool_rso_finish_item_2"));
            PrefsHelper.putBoolean(popup.context, "bool_rso_noadult_item_1", (Boolean) popup.finishOptions.get("bool_rso_noadult_item_1"));
            PrefsHelper.putBoolean(popup.context, "bool_rso_noadult_item_2", (Boolean) popup.finishOptions.get("bool_rso_noadult_item_2"));
        }
        popup.dismissPopup();
        if (popup.context instanceof ActivityRecommendService) {
            ((ActivityRecommendService) popup.context).loadRecommendList();
        }
    }
}
