// Stand-in for Google Play Billing's UserChoiceDetails (not served here): read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserChoiceDetails {
    private final JSONObject json;

    UserChoiceDetails(String jsonString) throws JSONException {
        this.json = new JSONObject(jsonString);
    }

    public String getExternalTransactionToken() {
        return json.optString("externalTransactionToken");
    }
}
