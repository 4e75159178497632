/*
 * Applies only when the response carries a non-empty "OptAlert" array and the error status is 1.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import org.json.JSONObject

object OptAlertCondition : (JEAPIError, String) -> Boolean {
    override fun invoke(error: JEAPIError, response: String): Boolean {
        // Throws a JSONException if the response is not a JSON object.
        val jsonResponse = JSONObject(response)
        if (!jsonResponse.has("OptAlert")) {
            return false
        }

        return jsonResponse.getJSONArray("OptAlert").length() > 0 && (error.status == 1)
    }
}
