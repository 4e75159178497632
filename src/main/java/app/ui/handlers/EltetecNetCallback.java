/*
 * Shows a coin count from a network reply on the activity's panel. A null response opens an alert
 * with the JSON error message instead. A reply whose status is not "00" changes nothing, and any
 * exception raised while parsing or updating is caught and dropped.
 */
package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseListener;
import app.util.AppUtils;

import com.belnovex.mobile.ActivityEltetec;
import com.belnovex.mobile.R;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;

import org.json.JSONObject;

public final class EltetecNetCallback implements ResponseListener {
    public final ActivityEltetec activity;

    public EltetecNetCallback(final ActivityEltetec activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 response) {
        try {
            if (response != null) {
                // The JSONObject constructor and getString throw on a malformed body or a missing
                // status, and control then goes to the empty catch.
                JSONObject json = new JSONObject(response.body);
                if (json.getString("status").equals("00")) {
                    String ad_coin = AppUtils.optStringSafe("ad_coin", json);
                    // The value is formatted by formatNumberString and then given a fixed unit
                    // suffix.
                    activity.binding.panelText.setText(AppUtils.formatNumberString(ad_coin) + "장");
                }
            } else {
                BelnovexAlertDialog.INSTANCE.showDialog(
                        activity.self,
                        false,
                        null,
                        "",
                        activity.getResources().getString(R.string.net_error_json),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        null,
                        null,
                        null,
                        null,
                        null,
                        new EltetecDialogNullAction(),
                        null);
            }
        } catch (Exception ex) {

        }
    }

}
