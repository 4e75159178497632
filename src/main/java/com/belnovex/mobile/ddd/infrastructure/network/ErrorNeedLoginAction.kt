/*
 * Reacts to an error response by hiding the progress dialog, parsing the body as a JEAPIError and
 * handing the owning BelnovexFilterFactory an alert with two button actions, which it shows for
 * the owner's activity.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import app.auth2.UserManager
import com.google.gson.Gson
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ErrorNeedLoginAction (private val owner: BelnovexFilterFactory) : suspend (String) -> Unit {
    override suspend fun invoke(response: String) {
        BelnovexProgressDialog.hideDialog()
        val error = Gson().fromJson(response, JEAPIError::class.java)

        val alertDialogErrorAction = AlertDialogErrorAction(
            secondBtnAction = ErrorNeedLoginWithErrorCodeAlertAction(owner, error),
            firstBtnAction = {
                UserManager.clearUserData(owner.activity)
                UserManager.clearAutoLogin(owner.activity)
                UserManager.clearSocialAutoLogin(owner.activity)
                withContext(Dispatchers.Main) {
                    // The failure callback is optional; when it is null, the button only clears
                    // the stored user data and auto-login settings, and the callback otherwise
                    // runs on the main dispatcher.
                    owner.executionInfo.failureAction?.invoke()
                }
            }
        )
        owner.showAlert(response, owner.activity, alertDialogErrorAction)
    }
}
