/*
 * Lets the web page register for back-press notifications: run stores the instance in a private
 * companion field, and send later pushes a result through the most recently registered instance,
 * doing nothing before any run.
 */
package com.belnovex.mobile.hybrid.bridges

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult

class BelnovexRegisterAndroidBackPressed(manager: BridgeManager): Bridge() {
    override var manager: BridgeManager = manager

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        bridge = this

        return ResultType.Done
    }

    companion object {
        private var bridge: BelnovexRegisterAndroidBackPressed? = null

        @JvmStatic
        fun send() {
            bridge?.also {
                BridgeResult.send(it)
            }
        }
    }
}
