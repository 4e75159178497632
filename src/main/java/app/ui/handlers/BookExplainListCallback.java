/*
 * Handles the response that supplies a chapter for ActivityBookExplainList. When ResponseHandler2
 * accepts the response, the chapter's cid and page 1 are written into the activity's shared
 * _request, and loadNextPage then reloads the list. When it rejects the response and the body
 * carries one of a fixed set of error codes, a purchase-permission notice is shown. Any JSON parse
 * failure shows the generic API error dialog.
 */
package app.ui.handlers;

import androidx.appcompat.app.AppCompatActivity;

import com.belnovex.mobile.ActivityBookExplainList;
import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.util.AppUtils;
import app.util.DialogManager;

// ActivityBookExplainList 응답 리스너: 응답의 chapter.cid로 요청을 바꿔 첫 페이지부터 다시 불러오고,
// 권한 관련 오류 코드면 구매 권한 안내를 띄운다.
public final class BookExplainListCallback implements ResponseListener {
    public final ActivityBookExplainList bxActivity;

    public BookExplainListCallback(ActivityBookExplainList activity) {
        bxActivity = activity;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        try {
            if (ResponseHandler2.handleResponse(response, true, true)) {
                JSONObject jSONObject = new JSONObject(response.body).getJSONObject("chapter");
                ActivityBookExplainList activityBookExplainList = bxActivity;
                String string = jSONObject.getString("cid");
                // The cid and page are set before loadNextPage, so the next load uses the new
                // chapter from its first page.
                activityBookExplainList._request.putParam("cid", string);
                activityBookExplainList._request.putParam("page", "1");
                activityBookExplainList.loadNextPage();
            } else if (response != null) {
                JSONObject jsonObject = new JSONObject(response.body);
                if (jsonObject.has("error_code")) {
                    int errorCode = jsonObject.getInt("error_code");
                    // Only these six codes lead to the notice; other codes, or a body without
                    // error_code, show nothing.
                    if (errorCode == 9917 || errorCode == 9925 || errorCode == 9934 || errorCode == 9922 || errorCode == 9929 || errorCode == 9930) {
                        AppCompatActivity activity = bxActivity.activity;
                        DialogRegistry.INSTANCE.showTagged(activity, "", activity.getResources().getString(R.string.itemshop_notice_buy_permission), new PurchaseNoticeDismissListener());
                    }
                }
            }
        } catch (JSONException unused) {
            // A malformed body on either branch, or a chapter without cid, ends up here.
            DialogManager dialogManager = DialogManager.INSTANCE;
            AppUtils.showApiErrorDialog(dialogManager.context, null);
        }
    }
}
