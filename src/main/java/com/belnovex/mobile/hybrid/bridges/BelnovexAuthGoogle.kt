/*
 * Starts Google Sign-In asking for an ID token, a server auth code and the email address, then
 * reports the server auth code or an error to the web side. run stores the instance and signs out
 * any current account. It then launches the sign-in intent with RC_SIGN_IN_GOOGLE. The host
 * activity must pass the returned task to handleSignInResult, which sends the code or an error and
 * then calls done().
 */
package com.belnovex.mobile.hybrid.bridges

import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.JsonObject
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutAuthSocial

class BelnovexAuthGoogle(override var manager: BridgeManager) : Bridge() {

    companion object {
        /**
         * Set by run and read by the static handlers. They send nothing while it is null.
         */
        var belnovexAuthGoogle: BelnovexAuthGoogle? = null
        const val RC_SIGN_IN_GOOGLE = 9001
        const val GOOGLE_CLOUD_OAUTH2_WEB_CLIENT_ID =
            "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

        /**
         * Only auth_code is filled. The refresh token, state and data are left empty for Google.
         */
        private fun sendAuthCodeToWeb(sServerAuthCode: String) {
            val out =
                MOutAuthSocial(
                    social_type = "google",
                    refresh_token = "",
                    auth_code = sServerAuthCode,
                    auth_state = "",
                    data = mapOf(),
                )
            belnovexAuthGoogle?.let { BridgeResult.send(it, resultObject = out.asJsonObject()) }
        }

        /**
         * errorCode is left out of the JSON when it is null. The missing-code case has no
         * errorCode, while an ApiException adds its status code.
         */
        private fun sendErrorToWeb(errorType: String, message: String, errorCode: Int? = null) {
            val json =
                JsonObject().apply {
                    addProperty("social_type", "google")
                    addProperty("error", errorType)
                    addProperty("message", message)
                    errorCode?.let { addProperty("errorCode", it) }
                }
            belnovexAuthGoogle?.let { BridgeResult.send(it, resultObject = json) }
        }

        fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
            try {
                // getResult throws the failed task's ApiException, which is handled in the catch
                // below.
                val account = completedTask.getResult(ApiException::class.java)!!
                val serverAuthCode = account.serverAuthCode
                // Sign-in can succeed without a server auth code. That case is reported as the
                // auth_code_null error instead of sending a null code.
                if (serverAuthCode != null) {
                    sendAuthCodeToWeb(serverAuthCode)
                } else {
                    Log.e(
                        "BelnovexAuthGoogle",
                        "Server auth code is null. Check your Google API Console configuration."
                    )
                    sendErrorToWeb(
                        "auth_code_null",
                        "Server auth code is null. Check your Google API Console configuration.",
                    )
                }
            } catch (e: ApiException) {
                Log.e("BelnovexAuthGoogle", "Google Sign-In failed with code: ${e.statusCode}", e)
                sendErrorToWeb("api_exception", "Google Sign-In failed.", e.statusCode)
            }
            // Runs after both the success and the error branch, so the bridge is closed only after
            // its result is sent.
            belnovexAuthGoogle?.done()
        }
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(c)
        belnovexAuthGoogle = this

        // We need the activity context.
        val activity = manager.activity
        activity?.let {
            val gso =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(GOOGLE_CLOUD_OAUTH2_WEB_CLIENT_ID)
                    .requestServerAuthCode(GOOGLE_CLOUD_OAUTH2_WEB_CLIENT_ID)
                    .requestEmail()
                    .build()

            val googleSignInClient = GoogleSignIn.getClient(it, gso)
            // Sign out first, then start the sign-in flow
            googleSignInClient.signOut().addOnCompleteListener {
                val signInIntent = googleSignInClient.signInIntent
                activity.startActivityForResult(signInIntent, RC_SIGN_IN_GOOGLE)
            }
        }

        // ManualDone, because done() comes later from handleSignInResult.
        return ResultType.ManualDone
    }
}
