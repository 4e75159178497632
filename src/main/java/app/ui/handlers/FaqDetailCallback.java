/*
 * Loads one FAQ entry from the server reply. The body's "faq" array is read, its first object
 * becomes the activity's detailInfo through FaqInfo.fromJson, and setLayout then fills the views.
 * An empty array leaves the screen unchanged, and a body that cannot be parsed shows the API error
 * dialog.
 */
package app.ui.handlers;

import com.belnovex.mobile.ActivityFAQDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.FaqInfo;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;

public final class FaqDetailCallback implements ResponseListener {
    public final ActivityFAQDetail activity;

    public FaqDetailCallback(ActivityFAQDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        ActivityFAQDetail activity = this.activity;
        // 결과 처리
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                final JSONObject j = new JSONObject(response.body);
                final JSONArray faq = j.getJSONArray("faq");
                // Only index 0 is used; any further entries in the array are ignored.
                if (faq.length() > 0) {
                    final JSONObject object = faq.getJSONObject(0);
                    ActivityFAQDetail detail = activity.activity;// 현재 엑티비티
                    // detailInfo is replaced before setLayout runs, so the layout step sees the
                    // new entry.
                    activity.detailInfo = FaqInfo.fromJson(object);

                    // 레이아웃에 데이터 셋팅
                    activity.setLayout();
                }
            } catch (JSONException je) {
                // 실패
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }

        }
    }
}
