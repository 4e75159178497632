/*
 * Runs a Facebook login for a bridge call and sends the access token, or an error, back to the web
 * side through BridgeResult. run stores the instance in the companion, creates a new
 * CallbackManager and registers a login callback on it. The host must forward activity results to
 * handleActivityResult so the SDK can reach that callback. If there is an unexpired current token
 * it is sent at once, without showing the login UI. Both the success and the error path send the
 * result, call done() and clear the stored instance.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent
import android.util.Log
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.AccessToken
import com.google.gson.JsonObject
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutAuthSocial
import com.facebook.internal.CallbackManagerImpl
import java.util.UUID
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class BelnovexAuthFacebook(override var manager: BridgeManager) : Bridge() {

    companion object {
        private const val TAG = "BelnovexAuthFacebook"
        const val RC_SIGN_IN_FACEBOOK = 9002
        /**
         * The bridge waiting for a result. run sets it and both send methods clear it, so only the
         * latest run gets a result.
         */
        var belnovexAuthFacebook: BelnovexAuthFacebook? = null
        var callbackManager: CallbackManager? = null

        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Returns silently if run has not created a manager yet.
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }

        fun sendFacebookLogin(accessToken: AccessToken) {
            // Joins permissions with commas. For example {public_profile, email} becomes
            // "public_profile,email", and an empty set gives an empty string.
            val eventTypeTosString = accessToken.permissions.joinToString(separator = ",")
            val declinedPermissionsString = accessToken.declinedPermissions.joinToString(separator = ",")

            val map = mapOf(
                "access_token" to accessToken.token,
                "user_id" to accessToken.userId,
                "expires_at" to accessToken.expires.time.toString(),
                "permissions" to eventTypeTosString,
                "declined_permissions" to declinedPermissionsString
            )

            // auth_code carries the access token itself. auth_state is the first 8 characters of a
            // random UUID, which are hex digits such as "3f2a9c1e".
            val out =
                MOutAuthSocial(
                    social_type = "facebook",
                    refresh_token = "",
                    auth_code = accessToken.token,
                    auth_state = UUID.randomUUID().toString().substring(0, 8),
                    data = map
                )

            belnovexAuthFacebook?.apply {
                BridgeResult.send(this, resultObject = out.asJsonObject())
                done()
            }
            // Cleared even when no bridge was waiting, so a repeated callback sends nothing until
            // run sets it again.
            belnovexAuthFacebook = null
        }

        fun sendFacebookLoginError(errorMessage: String) {
            val out = JsonObject().apply {
                addProperty("error", true)
                addProperty("message", errorMessage)
                addProperty("social_type", "facebook")
            }
            belnovexAuthFacebook?.apply {
                BridgeResult.send(this, resultObject = out)
                done()
            }
            belnovexAuthFacebook = null
        }
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(c)
        belnovexAuthFacebook = this
        // We need the activity context.
        val activity = manager.activity
        activity?.let {
            // A new manager on each run, so handleActivityResult always feeds the one the latest
            // callback is registered on.
            callbackManager = CallbackManagerImpl()

            LoginManager.getInstance().apply {
                // Clear the current session; this also prevents silent (express) login
                logOut()

                registerCallback(
                    callbackManager,
                    object : FacebookCallback<LoginResult> {
                        override fun onSuccess(result: LoginResult) {
                            Log.d(TAG, "Facebook login success")
                            sendFacebookLogin(result.accessToken)
                        }

                        override fun onCancel() {
                            // User cancelled login
                            Log.d(TAG, "Facebook login cancelled")
                            sendFacebookLoginError("User cancelled login")
                        }

                        override fun onError(error: FacebookException) {
                            // Facebook-specific error
                            Log.e(TAG, "Facebook login error", error)
                            sendFacebookLoginError(error.message ?: "Unknown error")
                        }
                    }
                )

                // Check for existing token to avoid re-login where possible
                val accessToken = AccessToken.getCurrentAccessToken()
                // Reuses the current token only when it exists and is not expired. Otherwise
                // the login UI starts with the two read permissions.
                if (accessToken != null && !accessToken.isExpired) {
                    sendFacebookLogin(accessToken)
                } else {
                    logInWithReadPermissions(it, listOf("public_profile", "email"))
                }
            }
        } ?: run {
            // belnovexAuthFacebook was already set above, so sendFacebookLoginError still sends
            // this error and calls done() before Done is returned.
            Log.e(TAG, "Activity is null")
            sendFacebookLoginError("Activity context is not available")
            return ResultType.Done
        }

        // ManualDone leaves the bridge open until the callback or the token branch calls done().
        return ResultType.ManualDone
    }
}
