/*
 * Forwards notification links to the web page and holds the latest link until a page registers. If
 * pushBridge is set, onClicked sends at once; otherwise it stores the link. run() registers the
 * bridge and flushes any stored link with the last intent. initBridge clears the registration so
 * that later clicks are held again.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent
import app.analytics.NotificationHelper
import app.prefs.PrefsHelper
import com.google.gson.JsonObject
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult

class BelnovexRegisterPushData(override var manager: BridgeManager) : Bridge() {
    companion object {
        var pushBridge: BelnovexRegisterPushData? = null
        var pushJoaralink: String? = null
        var intent: Intent? = null

        fun initBridge() {
            pushBridge = null
        }

        fun onClicked(joaralink: String, intent: Intent? = null) {
            this.intent = intent
            if (pushBridge == null) {
                // Kept until the bridge is registered in run()
                pushJoaralink = joaralink

                return
            }

            // With a registered bridge, a click with a null intent is neither sent nor stored.
            if (this.intent != null) {
                pushBridge!!.sendPushData(joaralink, this.intent)
                pushBridge!!.clearPushData()
            }
        }
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(c)
        pushBridge = this

        // Nothing is pending, so registering finishes the call.
        pushJoaralink ?: return ResultType.ManualDone

        sendPushData(pushJoaralink!!, intent)
        clearPushData()

        return ResultType.ManualDone
    }

    fun clearPushData() {
        pushJoaralink = null
    }

    fun sendPushData(joaralink: String, intent: Intent? = null) {
        val push = JsonObject().apply {
            addProperty("link", joaralink)
        }
        // The flag is set when the link contains viewer?cid=, e.g. link viewer?cid=7.
        if("joaralink://${joaralink}".contains("viewer?cid=")) PrefsHelper.putBoolean(
            manager.context,
            "start_from_push",
            true
        )
        BridgeResult.send(pushBridge!!, resultObject = push)

        intent?.let { NotificationHelper.handleIntent(manager.context, it) }
    }
}
