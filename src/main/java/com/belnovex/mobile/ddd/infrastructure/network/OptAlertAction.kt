/*
 * Hides the progress dialog, then passes the response's "OptAlert" array to OptAlertManager to
 * display.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import app.popup.OptAlertManager
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import org.json.JSONObject

class OptAlertAction : suspend (String) -> Unit {
    override suspend fun invoke(response: String) {
        BelnovexProgressDialog.hideDialog()

        // Throws a JSONException if the response is not a JSON object or has no "OptAlert" array.
        val optAlertActions =
            JSONObject(response).getJSONArray("OptAlert")
        OptAlertManager.INSTANCE.showFromJson(optAlertActions)
    }
}
