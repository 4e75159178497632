/*
 * Handles the response to a chapter move. On an accepted response it reads the chapter cid and
 * opens ActivityViewerV2 with that cid, viewerInfo's three status flags and an analytics referrer
 * label, after saving viewerInfo's JSON in preferences. On a rejected, non-null response inside an
 * Activity, it routes by error code to a book detail request or to a notice or not-available
 * dialog. A body that fails to parse as JSON ends in the API error dialog.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.analytics.AnalyticsLogger;
import app.model.OptionItem;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.viewer.dialog.PurchaseDialogHelper;

import com.belnovex.mobile.viewer.ActivityViewerV2;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChapterMoveCallback implements ResponseListener {
    private final String bookCode;
    private final Context context;
    private final OptionItem viewerInfo;

    /**
     * The third argument is the book code, used only to build the referrer label.
     */
    public ChapterMoveCallback(final Context context, final OptionItem viewerInfo, final String str) {
        this.context = context;
        this.viewerInfo = viewerInfo;
        this.bookCode = str;
    }

    @Override // app.net.ResponseListener
    public final void OnNetDataComplete(final HttpResponse2 httpResponse2) {
        try {
            if (ResponseHandler2.handleResponse(httpResponse2, true, true)) {
                final JSONObject jsonObjectFromString = new JSONObject(httpResponse2.body);
                final OptionItem viewerInfo = this.viewerInfo;
                // The cid is read from the "chapter" object nested in the response body, not from
                // the top level.
                final String optStringSafe = AppUtils.optStringSafe("cid", AppUtils.optJsonObjectSafe("chapter", jsonObjectFromString));
                final Context context = this.context;
                final Intent intent = new Intent(context, ActivityViewerV2.class);
                intent.putExtra("book_cid", optStringSafe);
                intent.putExtra("need_parent_status", viewerInfo.selected);
                intent.putExtra("continuing_read_status", viewerInfo.enabled);
                intent.putExtra("favorite_continuing_read_status", viewerInfo.hidden);
                // The referrer label is the book code, a dash and a fixed label, passed through
                // AnalyticsLogger.buildEventName. For book code B1, the input is "B1-" followed by
                // that label.
                StringBuilder sb = new StringBuilder();
                sb.append(this.bookCode);
                sb.append("-");
                sb.append("CID 이동");
                intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(context, sb.toString()));
                // This is stored before startActivity, so the preference already holds
                // viewerInfo.json when the viewer is launched.
                PrefsHelper.putJsonObject(context, "sp_key_bookdetail", viewerInfo.json);
                // The previous screen name is added only when the context's simple class name has
                // text.
                if (AppUtils.hasText(AppUtils.getClassSimpleName(context))) {
                    intent.putExtra("previous_screen_name", AppUtils.getClassSimpleName(context));
                }
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);
            } else if (httpResponse2 != null) {
                final Context context2 = this.context;
                // The dialogs need an Activity, so a plain Context skips error handling entirely.
                if (context2 instanceof Activity) {
                    final JSONObject jsonObjectFromString2 = new JSONObject(httpResponse2.body);
                    final PurchaseDialogHelper purchaseDialogHelper = new PurchaseDialogHelper((Activity) context2);
                    final int optIntSafe = AppUtils.optIntSafe("error_code", jsonObjectFromString2);
                    final int optIntSafe2 = AppUtils.optIntSafe("sortno", jsonObjectFromString2);
                    final String optStringSafe2 = AppUtils.optStringSafe("cid", jsonObjectFromString2);
                    final JSONObject optJsonObjectSafe = AppUtils.optJsonObjectSafe("data", jsonObjectFromString2);
                    // These six error codes lead to a book detail request that carries the error
                    // code, sort number, cid and "data" object from the response.
                    if (optIntSafe == 9917 || optIntSafe == 9925 || optIntSafe == 9934 || optIntSafe == 9922 || optIntSafe == 9929 || optIntSafe == 9930) {
                        // For 9929 and 9930 the book code comes from the response body. For the
                        // other four codes it comes from viewerInfo.key.
                        if (optIntSafe == 9929 || optIntSafe == 9930) {
                            purchaseDialogHelper.requestBookDetail(optIntSafe, optIntSafe2, AppUtils.optStringSafe("book_code", jsonObjectFromString2), optStringSafe2, optJsonObjectSafe);
                        }
                        else {
                            purchaseDialogHelper.requestBookDetail(optIntSafe, optIntSafe2, this.viewerInfo.key, optStringSafe2, optJsonObjectSafe);
                        }
                    }
                    else if (optIntSafe == 9202) {
                        PurchaseDialogHelper.showServiceNoticeDialog((Activity)this.context);
                    }
                    else if (optIntSafe == 9205){
                        // 9205 shows the not-available dialog. Any other error code falls through
                        // with no dialog.
                        PurchaseDialogHelper.showNotAvailableDialog((Activity)this.context);
                    }
                }
            }
        }
        catch (JSONException ex) {
            // A JSONException from the body parse in either branch shows the API error dialog on
            // DialogManager's context, not on this callback's context.
            AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
        }
    }
}
