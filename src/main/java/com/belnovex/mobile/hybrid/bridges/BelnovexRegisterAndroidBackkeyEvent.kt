/*
 * Registers the web page for back-key events and forwards key presses to it. run keeps the newest
 * instance in a public companion field and returns ManualDone rather than Done, and send pushes a
 * result through that instance only when workingBridges holds no entry keyed by the
 * BelnovexOpenAndroidFinishPopup class name.
 */
package com.belnovex.mobile.hybrid.bridges

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult

class BelnovexRegisterAndroidBackkeyEvent(manager: BridgeManager): Bridge() {
    override var manager: BridgeManager = manager

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        registerAndroidBackkeyEvent = this

        return ResultType.ManualDone
    }

    companion object {
        var registerAndroidBackkeyEvent: BelnovexRegisterAndroidBackkeyEvent? = null

        @JvmStatic
        fun send() {
            // Skip while the finish popup bridge is still working
            if (registerAndroidBackkeyEvent?.manager?.workingBridges?.get(BelnovexOpenAndroidFinishPopup::class.simpleName.toString()) == null) {
                // With nothing registered the check above yields null and passes, and this block
                // then does nothing.
                registerAndroidBackkeyEvent?.also {
                    BridgeResult.send(it)
                }
            }
        }
    }
}
