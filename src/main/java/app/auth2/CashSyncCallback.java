/*
 * Copies the balances, coupon counts and dates from the response's items object into string
 * preferences after the shared response check, then reports true to the optional listener. Both
 * failure paths report false to the listener instead: a response rejected by
 * ResponseHandler2.handleResponse, and a JSON error such as a missing items object or an
 * unparsable body. Nothing is written when the check fails, and no other state is kept between
 * calls.
 */
package app.auth2;

import android.content.Context;

import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 캐시 동기화 콜백
 */
public final class CashSyncCallback implements ResponseListener {

    public final Context context;
    public final BooleanCallback listener;

    public CashSyncCallback(Context context, BooleanCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        Context context = this.context;

        // When handleResponse returns false, every stored value is left as it was and the listener
        // hears false.
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                JSONObject result = new JSONObject(response.body);
                JSONObject item = result.getJSONObject("items");
                // Keys prefixed int_ still receive strings, so readers of these preferences must
                // parse them. Some server field names differ from their keys; for example,
                // romancebl_date is stored under str_user_romance_bl_date.
                PrefsHelper.putString(context, "int_user_cash", AppUtils.optStringSafe("cash", item));
                PrefsHelper.putString(context, "int_user_expire_cash", AppUtils.optStringSafe("expire_cash", item));
                PrefsHelper.putString(context, "int_user_gift_coupon", AppUtils.optStringSafe("gift_coupon", item));
                PrefsHelper.putString(context, "int_user_mana", AppUtils.optStringSafe("mana", item));
                PrefsHelper.putString(context, "int_user_expire_mana", AppUtils.optStringSafe("expire_mana", item));
                PrefsHelper.putString(context, "int_user_manuscript_coupon", AppUtils.optStringSafe("manuscript_coupon", item));
                PrefsHelper.putString(context, "str_user_nobless_date", AppUtils.optStringSafe("nobless_date", item));
                PrefsHelper.putString(context, "str_user_nobless_night_date", AppUtils.optStringSafe("nobless_night_date", item));
                PrefsHelper.putString(context, "int_user_reserve_coupon", AppUtils.optStringSafe("reserve_coupon", item));
                PrefsHelper.putString(context, "str_user_romance_bl_date", AppUtils.optStringSafe("romancebl_date", item));
                PrefsHelper.putString(context, "int_user_support_coupon", AppUtils.optStringSafe("support_coupon", item));
                PrefsHelper.putString(context, "int_user_admob_reward_count", AppUtils.optStringSafe("admob_reward_count", item));
                PrefsHelper.putString(context, "str_admob_reward_date", AppUtils.optStringSafe("admob_reward_date", item));
                PrefsHelper.putString(context, "str_user_bonus_cash", AppUtils.optStringSafe("bonus_cash", item));

                // The listener is optional; when it is null, the result is simply not reported.
                if (this.listener != null) {
                    this.listener.onResult(true);
                }
            } catch (JSONException e) {
                // The parse failure is logged under the caller's stack frame and then reported as
                // false, so a listener waiting on this sync still gets an answer.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                if (this.listener != null) {
                    this.listener.onResult(false);
                }
            }
        } else {
            if (this.listener != null) {
                this.listener.onResult(false);
            }
        }
    }
}
