/*
 * Handles a popup request from the web page in one of two ways. A title of "push_state" is treated
 * as a command to fetch the user's push settings and store them, with nothing shown. Any other
 * input shows a confirm dialog whose message falls back to a built-in notice when it is blank. The
 * bridge call stays open until a button calls done(), and the second button also closes every
 * activity.
 */
package com.belnovex.mobile.hybrid.bridges

import androidx.lifecycle.lifecycleScope
import app.auth2.UserManager
import app.util.AppUtils
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.ddd.domain.repository.AuthenticationRepository
import com.belnovex.mobile.ddd.domain.service.AuthenticationService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInPopupAlert
import kotlinx.coroutines.launch

class BelnovexOpenAndroidFinishPopup(manager: BridgeManager) : Bridge() {

    override var manager = manager
    private lateinit var inputParams: MInPopupAlert

    /**
     * Skips the dialog when the activity is finishing or destroyed, since a dialog cannot be
     * attached to it then.
     */
    private fun showFinishDialog(popup: BelnovexOpenAndroidFinishPopup, message: String) {
        val activity = popup.manager.activity
        if (!activity.isFinishing && !activity.isDestroyed) {
            BelnovexAlertDialog.showDialog(
                popup.manager.context,
                message = message,
                firstBtnAction = {
                    popup.done()
                },
                secondBtnAction = {
                    popup.done()
                    AppUtils.finishAllActivities(popup.manager.context)
                }
            )
        }
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(MInPopupAlert::class.java)
        val input = inputObject
        if (input is MInPopupAlert) {
            inputParams = input
            if (inputParams.title == "push_state") {
                val authenticationApi = BelnovexNetwork.authenticationApi
                val authenticationRepository = AuthenticationRepository(manager.activity, authenticationApi)
                val authenticationService = AuthenticationService(authenticationRepository)
                val auc = AuthenticationUseCase(manager.activity, authenticationService, BelnovexNetwork)
                // Runs in the activity's lifecycle scope, so the fetch is cancelled along with the
                // activity. Each emitted value overwrites the saved settings, and the bridge
                // reports Done before any value arrives.
                manager.activity.lifecycleScope.launch {
                    auc.fetchPushData().collect { pushData ->
                        UserManager.savePushSettings(manager.context, pushData)
                    }
                }
                return ResultType.Done
            }
            // A null or empty message falls back to the main finish notice string.
            var message: CharSequence = inputParams.message ?: ""
            if (message.isEmpty()) {
                message = manager.context.resources.getString(R.string.main_notice_finish)
            }
            // Posted to the UI thread, where dialogs have to be shown.
            manager.activity.runOnUiThread({
                showFinishDialog(this, message.toString())
            })
            return ResultType.ManualDone
        }
        return ResultType.Done
    }
}
