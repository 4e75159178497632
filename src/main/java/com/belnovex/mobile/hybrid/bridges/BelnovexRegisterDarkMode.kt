/*
 * Keeps the app's night mode and the web page in step. run registers the instance, reads
 * reader_setting_ui_mode and passes it to sendDarkMode. sendDarkMode optionally saves the value,
 * applies the matching AppCompatDelegate night mode, and reports "on" or "off" through the
 * registered instance. changeDarkMode lets other code repeat this later with a new value, saving
 * it by default.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.res.Configuration
import android.content.res.Resources

import androidx.appcompat.app.AppCompatDelegate

import app.prefs.PrefsHelper

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutRegisterType

class BelnovexRegisterDarkMode(manager: BridgeManager): Bridge() {
    override var manager: BridgeManager = manager

    private fun sendDarkMode(uiMode: Int, isChangeMode: Boolean) {
        if (isChangeMode) {
            PrefsHelper.putInt(manager.activity, uiMode, "reader_setting_ui_mode")
        }

        // Mapping: 0 turns night mode off, 1 turns it on, 2 follows the system and reports the
        // system's current night flag, and any other value behaves like 0.
        val temp = when(uiMode) {
            0 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                "off"
            }
            1 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                "on"
            }
            2 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                if ((Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    "on"
                } else {
                    "off"
                }
            }
            else -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                "off"
            }
        }

        val mode = MOutRegisterType(temp).asJsonObject()
        // The field is set in run before the first call, and changeDarkMode only reaches here
        // through a registered instance.
        BridgeResult.send(bridge!!, resultObject = mode)
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        bridge = this

        val uiMode = PrefsHelper.getInt(manager.activity, "reader_setting_ui_mode")
        // A stored -1 leads to mode 2 being applied and saved, so later runs read 2 and take the
        // no-save branch.
        if (uiMode == -1) {
            sendDarkMode(2, true)
        } else {
            sendDarkMode(uiMode, false)
        }

        return ResultType.ManualDone
    }

    companion object {
        private var bridge: BelnovexRegisterDarkMode? = null

        @JvmStatic
        fun changeDarkMode(uiMode: Int, isChangeMode: Boolean = true) {
            bridge?.apply {
                sendDarkMode(uiMode, isChangeMode)
            }
        }
    }
}
