/*
 * Hides the progress dialog and has the owner show an alert for the response, whose only action,
 * on the first button, clears the stored user data and both auto-login settings without running
 * any failure callback.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import app.auth2.UserManager
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

class ErrorWrongAccountInfoAction(
    private val owner : BelnovexFilterFactory
) : suspend (String) -> Unit {
    override suspend fun invoke(response: String) {
        BelnovexProgressDialog.hideDialog()

        val alertDialogErrorAction = AlertDialogErrorAction(
            firstBtnAction = {
                UserManager.clearUserData(owner.activity)
                UserManager.clearAutoLogin(owner.activity)
                UserManager.clearSocialAutoLogin(owner.activity)
            }
        )
        owner.showAlert(response, owner.activity, alertDialogErrorAction)
    }
}
