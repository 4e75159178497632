/*
 * Keeps the web page in step with the saved reader_setting_book_preview value. A plain run
 * registers the instance and reports the saved mode as "on" or "off" without writing it. A run
 * whose input has isClosePreview saves and reports the inverse of that flag but does not register.
 * changePreviewMode lets other code do the same through the registered instance.
 */
package com.belnovex.mobile.hybrid.bridges

import app.prefs.PrefsHelper
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutRegisterType

class BelnovexRegisterBookPreviewMode(manager: BridgeManager): Bridge() {
    override var manager: BridgeManager = manager

    private fun sendPreviewMode(isPreviewMode: Boolean, isChangeMode: Boolean) {
        if (isChangeMode) {
            PrefsHelper.putBoolean(
                manager.activity,
                "reader_setting_book_preview",
                isPreviewMode
            )
        }

        val mode = MOutRegisterType(if (isPreviewMode) "on" else "off").asJsonObject()
        // The result goes through the registered instance, not this one, so an isClosePreview run
        // with no prior plain run saves the setting but sends nothing.
        bridge?.let { BridgeResult.send(it, resultObject = mode) }
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        val obj = jsonObject
        if (obj?.has("isClosePreview") == true) {
            try {
                // Example: isClosePreview true saves false and sends "off". If reading the flag
                // throws IllegalStateException it is swallowed, and nothing is saved or sent.
                sendPreviewMode(!obj.get("isClosePreview").asBoolean, true)
            } catch (e: IllegalStateException) {
            }
        } else {
            bridge = this
            sendPreviewMode(PrefsHelper.getBooleanOrTrue(manager.activity, "reader_setting_book_preview"), isChangeMode = false)
        }

        return ResultType.ManualDone
    }

    companion object {
        private var bridge: BelnovexRegisterBookPreviewMode? = null

        @JvmStatic
        fun changePreviewMode(isPreviewMode: Boolean, isChangeMode: Boolean = true) {
            bridge?.apply {
                sendPreviewMode(isPreviewMode, isChangeMode)
            }
        }
    }
}
