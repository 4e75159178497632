/*
 * Reply handler for a criticism recommend request. On an accepted response it records the
 * recommendation, flips the screen's recommend state and confirms it with a tagged dialog.
 */
package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.prefs.PrefsHelper;

import com.belnovex.mobile.ActivityCriticismDetail;

/**
 * On a successful recommend, records the recommended position and shows a
 * "recommended" confirmation dialog.
 */
public final class CriticismRecommendCallback implements ResponseListener {
    public final ActivityCriticismDetail detail;

    public CriticismRecommendCallback(ActivityCriticismDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            ActivityCriticismDetail detail = this.detail;
            // Stores detail.position under the "position" field of the str_key_criticism_recommend
            // preference through putJsonValue.
            PrefsHelper.putJsonValue(detail.activity, "str_key_criticism_recommend", "position", detail.position);
            // The screen's recommend state is set to "Y" before the dialog appears.
            detail.updateRecommend("Y");
            DialogRegistry.INSTANCE.showTagged(detail.activity, "", "추천하였습니다.", new RecommendDismissListener());
        }
    }
}
