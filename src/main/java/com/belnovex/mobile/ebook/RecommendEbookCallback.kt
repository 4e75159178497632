/*
 * Turns the reply to a recommend request into callback(success, code). Status 1 gives (true, 1)
 * and a server error gives (false, its error code). A transport failure, an unsuccessful reply or
 * a non-JSON body gives (false, -1).
 */
package com.belnovex.mobile.ebook

import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecommendEbookCallback(
    private val callback: (Boolean, Int) -> Unit
): Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful && response.body() != null) {
            response.body()?.let {
                val result = try { JSONObject(it) } catch (e: JSONException) { callback(false, -1); return }

                // 9010 is checked before status, so it reports failure even when status is 1.
                // optString matches both a numeric and a string error_code.
                if ( result.optString("error_code") == "9010") {
                    callback(false, result.optInt("error_code"))
                } else {
                    // A status other than 1 without error 9010 reports failure with its error code.
                    if ( result.optInt("status") == 1 ) {
                        callback(true, 1)
                    } else {
                        callback(false, result.optInt("error_code"))
                    }
                }
            }
        } else {
            callback(false, -1)
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        callback(false, -1)
    }
}
