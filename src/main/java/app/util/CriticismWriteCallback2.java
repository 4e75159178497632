/*
 * Finishes a criticism submission. It first sets the "delayed_optalert" preference. On an accepted
 * response it shows a sent toast, stores the returned criticism_id, and then follows the
 * "criticism_onbacktype" preference. "optAlert" opens ActivityCriticism with task flags, "lnb"
 * finishes this screen and opens ActivityCriticism, and any other value just finishes. Both
 * redirect paths read the target book code from preferences and clear it afterwards.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belnovex.mobile.ActivityCriticism;
import com.belnovex.mobile.ActivityCriticismWrite;
import com.belnovex.mobile.R;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class CriticismWriteCallback2 implements ResponseListener {
    private final Context context;

    public CriticismWriteCallback2(final ActivityCriticismWrite context) {
        this.context = (Context)context;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 httpResponse2) {
        // This is written before the response check, so the flag is set even when the submission
        // is rejected.
        PrefsHelper.putBoolean(context, "delayed_optalert", true);

        if (!ResponseHandler2.handleResponse(httpResponse2, true, true)) {
            return;
        }

        Toast.makeText(context.getApplicationContext(), (CharSequence)context.getResources().getString(R.string.criticism_send), Toast.LENGTH_SHORT).show();
        if (httpResponse2 != null) {
            try {
                if (PrefsHelper.getString(context, "criticism_onbacktype").equals("optAlert")) {
                    PrefsHelper.putJsonValue(context, "str_key_criticism_id", "criticism_id", new JSONObject(httpResponse2.body).getString("criticism_id"));
                    final String string = PrefsHelper.getString(context, "criticism_onbacktype_bookcode");
                    final Intent intent = new Intent(context, com.belnovex.mobile.ActivityCriticism.class);
                    // SINGLE_TOP and CLEAR_TASK are set only on this path. The lnb path starts
                    // ActivityCriticism with no flags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("book_code", string);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(0, 0);
                    // Clearing the stored book code after use keeps a later submission from
                    // reusing it.
                    PrefsHelper.putString(context, "criticism_onbacktype_bookcode", "");
                }
                else if (PrefsHelper.getString(context, "criticism_onbacktype").equals("lnb")) {
                    PrefsHelper.putJsonValue(context, "str_key_criticism_id", "criticism_id", new JSONObject(httpResponse2.body).getString("criticism_id"));
                    final String string2 = PrefsHelper.getString(context, "criticism_onbacktype_bookcode");
                    ((Activity) context).finish();
                    // On this path the writing screen is finished before ActivityCriticism starts.
                    // The optAlert path never calls finish.
                    final Intent intent2 = new Intent(context, ActivityCriticism.class);
                    intent2.putExtra("book_code", string2);
                    context.startActivity(intent2);
                    ((Activity) context).overridePendingTransition(0, 0);
                    PrefsHelper.putString(context, "criticism_onbacktype_bookcode", "");
                }
                else {
                    PrefsHelper.putJsonValue(context, "str_key_criticism_id", "criticism_id", new JSONObject(httpResponse2.body).getString("criticism_id"));
                    ((Activity) context).finish();
                }
            }
            catch (JSONException ex) {
                // If the body is unparseable or lacks a string criticism_id, the error is only
                // logged. No screen change follows, because the criticism_id write comes first in
                // every branch.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), ex);
            }
        }
    }
}
